<%@ page contentType="text/html" import="java.math.BigDecimal, java.util.*" %>
<%-- A page for the page debugger (ServletMain with a .jsp start file): prices an order of one fruit. --%>
<%
  Map<String, BigDecimal> prices = new TreeMap<String, BigDecimal>();
  prices.put("apple", new BigDecimal("0.40"));
  prices.put("pear", new BigDecimal("0.55"));
  prices.put("plum", new BigDecimal("0.25"));
  String item = request.getParameter("item");
  String qty = request.getParameter("qty");
%>
<html><body>
<h1>Price list</h1>
<table border="1">
<% for (Map.Entry<String, BigDecimal> p : prices.entrySet()) { %>
  <tr><td><%= p.getKey() %></td><td><%= p.getValue() %></td></tr>
<% } %>
</table>
<% if (item != null && prices.containsKey(item)) {
     int n = qty != null && qty.matches("\\d+") ? Integer.parseInt(qty) : 1; %>
  <p>Order: <%= n %> x ${param.item} = <%= prices.get(item).multiply(new BigDecimal(n)) %></p>
<% } else if (item != null) { %>
  <p>No price for <%= item.replace("<", "&lt;") %></p>
<% } %>
</body></html>
