<?xml version="1.0" encoding="UTF-8"?>
<!-- Renames the attributes minimum and maximum of Gauge elements to min and max. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

    <xsl:template match="@*|node()">
        <xsl:copy>
            <xsl:apply-templates select="@*|node()"/>
        </xsl:copy>
    </xsl:template>

    <xsl:template match="*[local-name()=('Gauge')]/@minimum">
        <xsl:attribute name="min" select="."/>
    </xsl:template>

    <xsl:template match="*[local-name()=('Gauge')]/@maximum">
        <xsl:attribute name="max" select="."/>
    </xsl:template>

</xsl:stylesheet>
