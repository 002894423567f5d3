/*
 * Stand-in of the device server platform's web admin: Struts' ActionServlet and the JSP pages in
 * embedded Jetty, on 127.0.0.1. Pages and WEB-INF come from the class path's META-INF/resources.
 */
package net.syralia.dp.host;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.struts.action.ActionServlet;
import org.apache.tomcat.util.scan.StandardJarScanner;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.jsp.JettyJspServlet;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.component.AbstractLifeCycle;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.util.resource.ResourceCollection;

public class WebAdmin {

	/**
	 * Starts the web admin on that port (0: any free one).
	 */
	public static Server start(int port) throws Exception {
		Server server = new Server(new InetSocketAddress("127.0.0.1", port));
		final ServletContextHandler ctx = new ServletContextHandler(ServletContextHandler.SESSIONS);
		ctx.setContextPath("/");
		ClassLoader parent = WebAdmin.class.getClassLoader();
		ctx.setClassLoader(new URLClassLoader(new URL[0], parent));
		List resources = new ArrayList();
		Enumeration urls = parent.getResources("META-INF/resources");
		while (urls.hasMoreElements())
			resources.add(Resource.newResource((URL) urls.nextElement()));
		ctx.setBaseResource(new ResourceCollection((Resource[]) resources.toArray(new Resource[0])));
		File scratch = Files.createTempDirectory("webadmin").toFile();
		scratch.deleteOnExit();
		ctx.setAttribute("javax.servlet.context.tempdir", scratch);
		// struts.jar's manifest names class path jars that Maven does not lay out.
		StandardJarScanner scanner = new StandardJarScanner();
		scanner.setScanManifest(false);
		ctx.setAttribute("org.apache.tomcat.JarScanner", scanner);
		ctx.addBean(new JspStarter(ctx));

		ServletHolder jsp = new ServletHolder("jsp", JettyJspServlet.class);
		jsp.setInitOrder(0);
		ctx.addServlet(jsp, "*.jsp");
		// Struts reads its own mapping from WEB-INF/web.xml under this servlet name.
		ServletHolder action = new ServletHolder("action", ActionServlet.class);
		action.setInitParameter("config", "/WEB-INF/struts-config.xml");
		action.setInitOrder(1);
		ctx.addServlet(action, "*.do");

		server.setHandler(ctx);
		server.start();
		return server;
	}

	public static int getPort(Server server) {
		return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	/**
	 * Starts Jasper in the context, with the context's class loader.
	 */
	static class JspStarter extends AbstractLifeCycle
			implements ServletContextHandler.ServletContainerInitializerCaller {
		private ServletContextHandler context;

		JspStarter(ServletContextHandler context) {
			this.context = context;
		}

		protected void doStart() throws Exception {
			ClassLoader old = Thread.currentThread().getContextClassLoader();
			Thread.currentThread().setContextClassLoader(context.getClassLoader());
			try {
				new JettyJasperInitializer().onStartup(null, context.getServletContext());
				super.doStart();
			} finally {
				Thread.currentThread().setContextClassLoader(old);
			}
		}
	}
}
