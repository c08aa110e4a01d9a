<?xml version="1.0" encoding="UTF-8"?>
<!-- Makes JSON converters of adapters use the classic mode. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

    <xsl:template match="@*|node()">
        <xsl:copy>
            <xsl:apply-templates select="@*|node()"/>
        </xsl:copy>
    </xsl:template>

    <xsl:template match="*[local-name()='JSONConverter']">
        <xsl:copy>
            <xsl:apply-templates select="@*"/>
            <xsl:attribute name="mode" select="'classic'"/>
            <xsl:apply-templates select="node()"/>
        </xsl:copy>
    </xsl:template>

</xsl:stylesheet>
