<?xml version="1.0" encoding="UTF-8"?>
<!-- Gives every Case element of a bpm process without a uuid attribute a random UUID. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:m="urn:x4:migration" exclude-result-prefixes="xs m">

    <xsl:template match="@*|node()">
        <xsl:copy>
            <xsl:apply-templates select="@*|node()"/>
        </xsl:copy>
    </xsl:template>

    <xsl:function name="m:uuid" as="xs:string">
        <xsl:param name="seed"/>
        <xsl:variable name="hex" select="for $n in random-number-generator($seed)?permute(0 to 255)[position() le 32] return substring('0123456789abcdef', $n mod 16 + 1, 1)"/>
        <xsl:sequence select="string-join((string-join($hex[position() le 8]), string-join($hex[position() = 9 to 12]), string-join(('4', $hex[position() = 14 to 16])), string-join($hex[position() = 17 to 20]), string-join($hex[position() = 21 to 32])), '-')"/>
    </xsl:function>

    <xsl:template match="*[local-name()='Case'][not(@uuid)]">
        <xsl:copy>
            <xsl:attribute name="uuid" select="m:uuid(concat(generate-id(), current-dateTime()))"/>
            <xsl:apply-templates select="@*|node()"/>
        </xsl:copy>
    </xsl:template>

</xsl:stylesheet>
