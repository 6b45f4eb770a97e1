<%-- The statistics list could not be shown (PerfViewAction "failure"): the errors. --%>
<%@ include file="Status.jspf" %>
<p><a href="<%= ctx %>/perf/ConfiguredCollection.do"><%= text(application, "webclient.perf.general.back") %></a></p>
