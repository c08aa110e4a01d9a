<?xml version="1.0" encoding="UTF-8"?>
<!-- Removes attributes with an empty value. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

    <xsl:template match="@*|node()">
        <xsl:copy>
            <xsl:apply-templates select="@*|node()"/>
        </xsl:copy>
    </xsl:template>

    <xsl:template match="@*[. = '']"/>

</xsl:stylesheet>
