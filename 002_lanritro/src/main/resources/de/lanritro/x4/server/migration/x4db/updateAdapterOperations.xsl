<?xml version="1.0" encoding="UTF-8"?>
<!-- Renames the adapter operation oldOperation to newOperation. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:param name="oldOperation"/>
    <xsl:param name="newOperation"/>
    <xsl:template match="@*|node()">
        <xsl:copy>
            <xsl:apply-templates select="@*|node()"/>
        </xsl:copy>
    </xsl:template>

    <xsl:template match="*[local-name()=('Operation','operation')]/@name[. = $oldOperation]">
        <xsl:attribute name="name" select="$newOperation"/>
    </xsl:template>

</xsl:stylesheet>
