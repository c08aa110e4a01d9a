<?xml version="1.0" encoding="UTF-8"?>
<!-- Adds the switch attribute fileId (false) to FileLink controls that have none. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

    <xsl:template match="@*|node()">
        <xsl:copy>
            <xsl:apply-templates select="@*|node()"/>
        </xsl:copy>
    </xsl:template>

    <xsl:template match="*[local-name()='FileLink'][not(@fileId)]">
        <xsl:copy>
            <xsl:attribute name="fileId" select="'false'"/>
            <xsl:apply-templates select="@*|node()"/>
        </xsl:copy>
    </xsl:template>

</xsl:stylesheet>
