<?xml version="1.0" encoding="UTF-8"?>
<!-- Replaces the attribute disabled by its opposite enabled. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

    <xsl:template match="@*|node()">
        <xsl:copy>
            <xsl:apply-templates select="@*|node()"/>
        </xsl:copy>
    </xsl:template>

    <xsl:template match="@disabled">
        <xsl:attribute name="enabled" select="if (. = 'true') then 'false' else 'true'"/>
    </xsl:template>

</xsl:stylesheet>
