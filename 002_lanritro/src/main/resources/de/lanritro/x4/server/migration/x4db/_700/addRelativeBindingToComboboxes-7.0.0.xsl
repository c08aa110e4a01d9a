<?xml version="1.0" encoding="UTF-8"?>
<!-- Adds a leading hashtag to the property attributes of comboboxes, for relative bindings. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

    <xsl:template match="@*|node()">
        <xsl:copy>
            <xsl:apply-templates select="@*|node()"/>
        </xsl:copy>
    </xsl:template>

    <xsl:template match="*[local-name()='ComboBox']/@*[ends-with(local-name(), 'Property')][not(starts-with(., '#'))][. != '']">
        <xsl:attribute name="{name()}" select="concat('#', .)"/>
    </xsl:template>

</xsl:stylesheet>
