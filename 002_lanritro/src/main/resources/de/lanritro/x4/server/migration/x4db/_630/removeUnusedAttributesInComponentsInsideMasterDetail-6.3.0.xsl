<?xml version="1.0" encoding="UTF-8"?>
<!-- Removes the attributes default, path and showInMenu of components inside a MasterDetail component. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

    <xsl:template match="@*|node()">
        <xsl:copy>
            <xsl:apply-templates select="@*|node()"/>
        </xsl:copy>
    </xsl:template>

    <xsl:template match="*[local-name()='MasterDetailComponent']//*/@*[local-name()=('default','path','showInMenu')]"/>

</xsl:stylesheet>
