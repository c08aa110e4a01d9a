<?xml version="1.0" encoding="UTF-8"?>
<!-- Adds an empty ChartsScheme element to a theme that has none. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

    <xsl:template match="@*|node()">
        <xsl:copy>
            <xsl:apply-templates select="@*|node()"/>
        </xsl:copy>
    </xsl:template>

    <xsl:template match="/*[not(*[local-name()='ChartsScheme'])]">
        <xsl:copy>
            <xsl:apply-templates select="@*|node()"/>
            <xsl:element name="ChartsScheme" namespace="{namespace-uri()}"/>
        </xsl:copy>
    </xsl:template>

</xsl:stylesheet>
