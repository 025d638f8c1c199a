<%@ page import="kr.brarolia.webplatform.dto.HtmlContentDto" %><%
	HtmlContentDto htmlContentDto = (HtmlContentDto) request.getAttribute("htmlContentDto");
	response.setContentType(htmlContentDto.getContentType() + ";charset=UTF-8");
	out.write(htmlContentDto.getContent());
%>
