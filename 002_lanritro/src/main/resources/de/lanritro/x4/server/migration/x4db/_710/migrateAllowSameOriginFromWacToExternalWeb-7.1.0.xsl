<?xml version="1.0" encoding="UTF-8"?>
<!-- Sets allowSameOrigin on the ExternalWebComponent controls, as the wac file did for the whole web app. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

    <xsl:template match="@*|node()">
        <xsl:copy>
            <xsl:apply-templates select="@*|node()"/>
        </xsl:copy>
    </xsl:template>

    <xsl:template match="*[local-name()='ExternalWebComponent']">
        <xsl:copy>
            <xsl:apply-templates select="@*"/>
            <xsl:attribute name="allowSameOrigin" select="'true'"/>
            <xsl:apply-templates select="node()"/>
        </xsl:copy>
    </xsl:template>

</xsl:stylesheet>
