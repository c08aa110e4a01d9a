<?xml version="1.0" encoding="UTF-8"?>
<!-- Adds the file extension .translation to the name attribute of translations. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

    <xsl:template match="@*|node()">
        <xsl:copy>
            <xsl:apply-templates select="@*|node()"/>
        </xsl:copy>
    </xsl:template>

    <xsl:template match="*[local-name()='Translation']/@name[not(ends-with(., '.translation'))]">
        <xsl:attribute name="name" select="concat(., '.translation')"/>
    </xsl:template>

</xsl:stylesheet>
