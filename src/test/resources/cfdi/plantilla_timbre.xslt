<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:tfd="http://www.sat.gob.mx/TimbreFiscalDigital">
  <xsl:output method="text" encoding="UTF-8"/>
  <xsl:template match="/">UUID=<xsl:value-of select="//tfd:TimbreFiscalDigital/@UUID"/></xsl:template>
</xsl:stylesheet>
