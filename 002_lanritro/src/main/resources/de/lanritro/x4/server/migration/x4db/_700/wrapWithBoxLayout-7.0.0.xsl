<?xml version="1.0" encoding="UTF-8"?>
<!-- Wraps the controls of a Components element that holds no layout in a BoxLayout. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

    <xsl:template match="@*|node()">
        <xsl:copy>
            <xsl:apply-templates select="@*|node()"/>
        </xsl:copy>
    </xsl:template>

    <xsl:template match="*[local-name()='Components'][*][not(*[ends-with(local-name(), 'Layout')])]">
        <xsl:copy>
            <xsl:apply-templates select="@*"/>
            <xsl:element name="BoxLayout" namespace="{namespace-uri()}">
                <xsl:apply-templates select="node()"/>
            </xsl:element>
        </xsl:copy>
    </xsl:template>

</xsl:stylesheet>
