<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns TextBox controls of type password into PasswordBox controls. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

    <xsl:template match="@*|node()">
        <xsl:copy>
            <xsl:apply-templates select="@*|node()"/>
        </xsl:copy>
    </xsl:template>

    <xsl:template match="*[local-name()='TextBox'][@type='password']">
        <xsl:element name="PasswordBox" namespace="{namespace-uri()}">
            <xsl:apply-templates select="@*|node()"/>
        </xsl:element>
    </xsl:template>

    <xsl:template match="*[local-name()='TextBox'][@type='password']/@type"/>

</xsl:stylesheet>
