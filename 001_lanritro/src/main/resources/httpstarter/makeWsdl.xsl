<?xml version="1.0" encoding="UTF-8"?>
<!-- Makes the WSDL 1.1 of a SOAP service from its configuration (the Service element of the .wsinc file).
     Wsdl mode RPC gives rpc style, DOCUMENT gives document style. Each configured namespace is declared
     with its prefix; the first one is the target namespace. The service answers at RequestUri. -->
<xsl:stylesheet version="2.0"
    xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:xs="http://www.w3.org/2001/XMLSchema"
    xmlns:wsdl="http://schemas.xmlsoap.org/wsdl/"
    xmlns:soap="http://schemas.xmlsoap.org/wsdl/soap/"
    xmlns:soap12="http://schemas.xmlsoap.org/wsdl/soap12/"
    exclude-result-prefixes="xs">

    <xsl:param name="RequestUri"/>

    <xsl:variable name="style" select="if (/Service/Wsdl/@mode = 'RPC') then 'rpc' else 'document'"/>
    <xsl:variable name="tns" select="(/Service/Namespace/@namespace, $RequestUri)[1]"/>

    <xsl:template match="/Service">
        <wsdl:definitions name="Service" targetNamespace="{$tns}">
            <xsl:namespace name="tns" select="$tns"/>
            <xsl:for-each select="Namespace[@prefix != '' and @prefix != 'tns']">
                <xsl:namespace name="{@prefix}" select="@namespace"/>
            </xsl:for-each>
            <xsl:if test="Namespace[@schemaLocation != '']">
                <wsdl:types>
                    <xs:schema>
                        <xsl:for-each select="Namespace[@schemaLocation != '']">
                            <xs:import namespace="{@namespace}" schemaLocation="{@schemaLocation}"/>
                        </xsl:for-each>
                    </xs:schema>
                </wsdl:types>
            </xsl:if>
            <xsl:for-each select="Operation">
                <xsl:apply-templates select="Input|Output"/>
            </xsl:for-each>
            <wsdl:portType name="ServicePortType">
                <xsl:for-each select="Operation">
                    <wsdl:operation name="{@name => replace('.*:', '')}">
                        <xsl:for-each select="Input">
                            <wsdl:input message="tns:{../@name => replace('.*:', '')}Input"/>
                        </xsl:for-each>
                        <xsl:for-each select="Output">
                            <wsdl:output message="tns:{../@name => replace('.*:', '')}Output"/>
                        </xsl:for-each>
                    </wsdl:operation>
                </xsl:for-each>
            </wsdl:portType>
            <xsl:if test="SoapVersion/SOAP11">
                <xsl:call-template name="binding">
                    <xsl:with-param name="name" select="'ServiceSoap11Binding'"/>
                    <xsl:with-param name="transport" select="'soap'"/>
                </xsl:call-template>
            </xsl:if>
            <xsl:if test="SoapVersion/SOAP12">
                <xsl:call-template name="binding">
                    <xsl:with-param name="name" select="'ServiceSoap12Binding'"/>
                    <xsl:with-param name="transport" select="'soap12'"/>
                </xsl:call-template>
            </xsl:if>
            <wsdl:service name="Service">
                <xsl:if test="SoapVersion/SOAP11">
                    <wsdl:port name="ServiceSoap11Port" binding="tns:ServiceSoap11Binding">
                        <soap:address location="{$RequestUri}"/>
                    </wsdl:port>
                </xsl:if>
                <xsl:if test="SoapVersion/SOAP12">
                    <wsdl:port name="ServiceSoap12Port" binding="tns:ServiceSoap12Binding">
                        <soap12:address location="{$RequestUri}"/>
                    </wsdl:port>
                </xsl:if>
            </wsdl:service>
        </wsdl:definitions>
    </xsl:template>

    <!-- One message per operation input and output, named after the operation. -->
    <xsl:template match="Input|Output">
        <wsdl:message name="{../@name => replace('.*:', '')}{local-name()}">
            <xsl:for-each select="Part">
                <wsdl:part name="{@name}">
                    <xsl:if test="@element != ''">
                        <xsl:attribute name="element" select="@element"/>
                    </xsl:if>
                </wsdl:part>
            </xsl:for-each>
        </wsdl:message>
    </xsl:template>

    <xsl:template name="binding">
        <xsl:param name="name"/>
        <xsl:param name="transport"/>
        <xsl:variable name="ns" select="if ($transport = 'soap') then 'http://schemas.xmlsoap.org/wsdl/soap/' else 'http://schemas.xmlsoap.org/wsdl/soap12/'"/>
        <wsdl:binding name="{$name}" type="tns:ServicePortType">
            <xsl:element name="{$transport}:binding" namespace="{$ns}">
                <xsl:attribute name="style" select="$style"/>
                <xsl:attribute name="transport" select="'http://schemas.xmlsoap.org/soap/http'"/>
            </xsl:element>
            <xsl:for-each select="Operation">
                <xsl:variable name="operation" select="."/>
                <wsdl:operation name="{@name => replace('.*:', '')}">
                    <xsl:element name="{$transport}:operation" namespace="{$ns}">
                        <xsl:attribute name="soapAction" select="''"/>
                    </xsl:element>
                    <xsl:for-each select="Input, Output">
                        <xsl:element name="wsdl:{lower-case(local-name())}" namespace="http://schemas.xmlsoap.org/wsdl/">
                            <xsl:element name="{$transport}:body" namespace="{$ns}">
                                <xsl:attribute name="use" select="'literal'"/>
                                <xsl:if test="$style = 'rpc'">
                                    <xsl:attribute name="namespace" select="(/Service/Namespace[@prefix = substring-before($operation/@name, ':')]/@namespace, $tns)[1]"/>
                                </xsl:if>
                            </xsl:element>
                        </xsl:element>
                    </xsl:for-each>
                </wsdl:operation>
            </xsl:for-each>
        </wsdl:binding>
    </xsl:template>
</xsl:stylesheet>
