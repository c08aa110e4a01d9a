<?xml version="1.0" encoding="UTF-8"?>
<!-- Makes relative path attributes of standalone.xml absolute below the Server folder of the installation (parameter dir), for the service. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:param name="dir"/>
    <xsl:template match="@*|node()">
        <xsl:copy>
            <xsl:apply-templates select="@*|node()"/>
        </xsl:copy>
    </xsl:template>

    <xsl:template match="@path[starts-with(., './')]">
        <xsl:attribute name="path" select="concat($dir, '/Server/', substring(., 3))"/>
    </xsl:template>

</xsl:stylesheet>
