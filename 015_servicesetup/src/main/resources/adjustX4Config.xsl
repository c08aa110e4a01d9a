<?xml version="1.0" encoding="UTF-8"?>
<!-- Points the repository path of X4Config.xml at the X4DB of the installation (parameter dir), for the service. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:param name="dir"/>
    <xsl:template match="@*|node()">
        <xsl:copy>
            <xsl:apply-templates select="@*|node()"/>
        </xsl:copy>
    </xsl:template>

    <xsl:template match="*[local-name()='xstore']/*[local-name()='repositoryPath']">
        <xsl:copy>
            <xsl:apply-templates select="@*"/>
            <xsl:value-of select="concat($dir, '/Server/X4DB')"/>
        </xsl:copy>
    </xsl:template>

</xsl:stylesheet>
