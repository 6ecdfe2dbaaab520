<?xml version="1.0" encoding="UTF-8"?>
<!-- The SPARQL gateway's default transformation: a SPARQL query results document as an HTML table. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:r="http://www.w3.org/2005/sparql-results#">
  <xsl:output method="html"/>
  <xsl:template match="/r:sparql">
    <html><body><table border="1">
      <tr><xsl:for-each select="r:head/r:variable"><th><xsl:value-of select="@name"/></th></xsl:for-each></tr>
      <xsl:for-each select="r:results/r:result">
        <xsl:variable name="result" select="."/>
        <tr><xsl:for-each select="/r:sparql/r:head/r:variable">
          <xsl:variable name="name" select="@name"/>
          <td><xsl:value-of select="$result/r:binding[@name = $name]"/></td>
        </xsl:for-each></tr>
      </xsl:for-each>
    </table></body></html>
  </xsl:template>
</xsl:stylesheet>
