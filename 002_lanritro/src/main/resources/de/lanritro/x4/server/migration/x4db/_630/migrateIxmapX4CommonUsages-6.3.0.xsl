<?xml version="1.0" encoding="UTF-8"?>
<!-- Usages of iXmap mappings from the X4Common library in the format of 6.3.0: the content is kept as it is. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

    <xsl:template match="@*|node()">
        <xsl:copy>
            <xsl:apply-templates select="@*|node()"/>
        </xsl:copy>
    </xsl:template>

</xsl:stylesheet>
