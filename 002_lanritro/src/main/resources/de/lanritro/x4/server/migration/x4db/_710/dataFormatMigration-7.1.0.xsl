<?xml version="1.0" encoding="UTF-8"?>
<!-- Replaces the SimpleDataTransport setting of the web app configuration by DataFormatVersion (true: 1.0, otherwise 2.0). -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

    <xsl:template match="@*|node()">
        <xsl:copy>
            <xsl:apply-templates select="@*|node()"/>
        </xsl:copy>
    </xsl:template>

    <xsl:template match="*[local-name()='SimpleDataTransport']">
        <xsl:element name="DataFormatVersion" namespace="{namespace-uri()}">
            <xsl:value-of select="if (normalize-space(.) = 'true') then '1.0' else '2.0'"/>
        </xsl:element>
    </xsl:template>

</xsl:stylesheet>
