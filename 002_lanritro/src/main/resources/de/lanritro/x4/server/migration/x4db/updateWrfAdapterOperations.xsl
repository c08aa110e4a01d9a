<?xml version="1.0" encoding="UTF-8"?>
<!-- Points the process steps that call operation oldOperation of the adapter at adapterPath to newOperation. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:param name="oldOperation"/>
    <xsl:param name="newOperation"/>
    <xsl:param name="adapterPath"/>
    <xsl:template match="@*|node()">
        <xsl:copy>
            <xsl:apply-templates select="@*|node()"/>
        </xsl:copy>
    </xsl:template>

    <xsl:template match="*[@adapter = $adapterPath]/@operation[. = $oldOperation]">
        <xsl:attribute name="operation" select="$newOperation"/>
    </xsl:template>

</xsl:stylesheet>
