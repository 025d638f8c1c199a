/*
 * Wraps every request in CustomRequestWrapper so its body can be read any number of times, then
 * picks a mode per request. In read mode a stored reply is written straight back and the chain is
 * skipped. In write mode the servlet writes into a CaptureResponseWrapper, and the captured bytes
 * are stored and then copied to the real response. Other requests go through the chain unchanged.
 */
package kr.brarolia.legacy.demo;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Properties;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ReadListener;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

import org.apache.commons.io.IOUtils;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Demo-set filter. Every request is wrapped so that its body can be read again. The mspConfig
 * setting demo.mode chooses what happens: R answers a matching request with the response stored
 * for it (the chain runs when none is stored), W stores the response of a matching request and
 * sends it on, and P, the default, passes through.
 */
public class DemoFilter implements Filter {

	public void init(FilterConfig filterConfig) throws ServletException {
	}

	public void destroy() {
	}

	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
		CustomRequestWrapper request = new CustomRequestWrapper((HttpServletRequest) req);
		HttpServletResponse response = (HttpServletResponse) res;
		// The mode is looked up in the mspConfig bean on every request;
		// getRequiredWebApplicationContext throws IllegalStateException when no root web
		// application context is registered.
		Properties config = (Properties) WebApplicationContextUtils.getRequiredWebApplicationContext(request.getServletContext()).getBean("mspConfig");
		String mode = config.getProperty("demo.mode", DemoSetConfigure.PASS_MODE_CHAR);
		DemoSetConfigure demoSetConfigure = new DemoSetConfigure();

		if (demoSetConfigure.isReadMode(mode, request)) {
			byte[] stored = demoSetConfigure.getDemoSet(request);
			if (stored != null) {
				// The content type follows the view parameter: XML only for view=xml, JSON
				// otherwise.
				response.setContentType("xml".equals(request.getParameter("view")) ? "application/xml;charset=UTF-8" : "application/json;charset=UTF-8");
				response.getOutputStream().write(stored);
				// Returning here skips the chain, so the handler never runs for a request that has
				// a stored reply.
				return;
			}
		} else if (demoSetConfigure.isWriteMode(mode, request)) {
			CaptureResponseWrapper capture = new CaptureResponseWrapper(response);
			// Only the body is held back: status and headers set by the servlet pass through the
			// wrapper to the real response.
			chain.doFilter(request, capture);
			byte[] captured = capture.toByteArray();
			demoSetConfigure.generateDemoSet(captured, request);
			// The client receives the body only here, after it has been stored, since nothing
			// reached it while the chain ran.
			response.getOutputStream().write(captured);
			return;
		}
		// Reached when neither mode check matched, or in read mode when nothing is stored; the
		// wrapper is passed on so the servlet still sees the whole body.
		chain.doFilter(request, response);
	}

	/**
	 * Reads the body once, when it is first asked for, and hands out a new stream over it on every
	 * getInputStream or getReader.
	 */
	public static class CustomRequestWrapper extends HttpServletRequestWrapper {

		/**
		 * Null until first asked for; the container's stream can be consumed only once, so its
		 * bytes are kept here.
		 */
		private byte[] body;

		public CustomRequestWrapper(HttpServletRequest request) {
			super(request);
		}

		private byte[] body() throws IOException {
			if (body == null) {
				body = IOUtils.toByteArray(super.getInputStream());
			}
			return body;
		}

		public String getRequestBody() {
			try {
				// A read failure becomes an unchecked IllegalStateException so callers need no
				// IOException handling.
				return new String(body(), getCharset());
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}

		private String getCharset() {
			return getCharacterEncoding() == null ? "UTF-8" : getCharacterEncoding();
		}

		@Override
		public ServletInputStream getInputStream() throws IOException {
			// Each call gets its own stream positioned at the start, so several readers each see
			// the whole body.
			final ByteArrayInputStream in = new ByteArrayInputStream(body());
			return new ServletInputStream() {
				public int read() {
					return in.read();
				}

				public boolean isFinished() {
					return in.available() == 0;
				}

				public boolean isReady() {
					return true;
				}

				// Only blocking reads are supported; an asynchronous listener is refused.
				public void setReadListener(ReadListener readListener) {
					throw new UnsupportedOperationException();
				}
			};
		}

		@Override
		public BufferedReader getReader() throws IOException {
			return new BufferedReader(new InputStreamReader(getInputStream(), getCharset()));
		}
	}

	/**
	 * Keeps what the servlet writes, through the stream or the writer, in memory.
	 */
	private static class CaptureResponseWrapper extends HttpServletResponseWrapper {

		private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		private PrintWriter writer;

		public CaptureResponseWrapper(HttpServletResponse response) {
			super(response);
		}

		@Override
		public ServletOutputStream getOutputStream() {
			return new ServletOutputStream() {
				public void write(int b) {
					buffer.write(b);
				}

				public boolean isReady() {
					return true;
				}

				public void setWriteListener(WriteListener writeListener) {
					throw new UnsupportedOperationException();
				}
			};
		}

		@Override
		public PrintWriter getWriter() throws IOException {
			if (writer == null) {
				// Encoded with the response's character encoding; created once so that text
				// written through repeated getWriter calls stays in one writer.
				writer = new PrintWriter(new OutputStreamWriter(buffer, getCharacterEncoding()));
			}
			return writer;
		}

		public byte[] toByteArray() {
			// Text still held in the PrintWriter would be missing from the bytes without this
			// flush.
			if (writer != null) {
				writer.flush();
			}
			return buffer.toByteArray();
		}
	}
}
