<?xml version="1.0" encoding="UTF-8"?>
<!-- Removes allowClassicProjectCreation and synchronizeClassicProjectsWithFilesystem from X4config.xml. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

    <xsl:template match="@*|node()">
        <xsl:copy>
            <xsl:apply-templates select="@*|node()"/>
        </xsl:copy>
    </xsl:template>

    <xsl:template match="*[local-name()=('allowClassicProjectCreation','synchronizeClassicProjectsWithFilesystem')]"/>

</xsl:stylesheet>
