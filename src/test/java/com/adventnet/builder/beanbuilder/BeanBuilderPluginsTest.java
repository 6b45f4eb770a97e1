package com.adventnet.builder.beanbuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.builder.beanbuilder.frame.JFCUTILS;
import com.adventnet.builder.connection.Connector;
import com.adventnet.builder.example.BeanBuilderExample;
import com.adventnet.builder.loader.BeanAction;
import com.adventnet.builder.source.MethodEditor;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BeanBuilderPluginsTest
{
	@TempDir
	File dir;

	private File beansJar() throws Exception
	{
		File src = new File(dir, "beans/Gauge.java");
		src.getParentFile().mkdirs();
		Files.writeString(src.toPath(), "package beans; public class Gauge extends javax.swing.JLabel { }");
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-proc:none", "-d", dir.getPath(), src.getPath()));
		Manifest mf = new Manifest();
		mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		mf.getEntries().put("beans/Gauge.class", new Attributes());
		mf.getAttributes("beans/Gauge.class").putValue("Java-Bean", "True");
		File jar = new File(dir, "beans.jar");
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), mf))
		{
			out.putNextEntry(new JarEntry("beans/Gauge.class"));
			out.write(Files.readAllBytes(new File(dir, "beans/Gauge.class").toPath()));
		}
		return jar;
	}

	@Test
	void loadsBeansRenamesAndDeletes() throws Exception
	{
		BeanBuilderExample ex = new BeanBuilderExample(beansJar().getPath());
		assertEquals("beans.Gauge", ((BeanAction) ex.palette.getBeanActions().get(0)).getBeanClassName());
		assertEquals("beans.Gauge", ex.bean("bean1").getBean().getClass().getName());
		assertEquals(new File(dir, "beans.jar").getAbsolutePath(), JFCUTILS.builderProperty.getJarsToLoad());
		assertEquals(90, JFCUTILS.flashScreen.getProgress());

		Connector conn = (Connector) ex.connections.getConnectorHt().get("bean1_bean2");
		ex.renameBean("bean1", "source");
		Hashtable extra = conn.getExtraProperty();
		assertEquals("source", extra.get("BeanName"));
		assertEquals("source", ((Hashtable) ((Vector) extra.get("GroupInfomation")).get(0)).get("ParentName"));
		assertEquals("source", ((MethodEditor) ex.gui.getMethodEditorInterfaceVec().get(0)).getBeanName());

		ex.renameScreen("Main");
		assertEquals("Main.this.repaint();", conn.getSrcString());
		assertEquals("Main", extra.get("ScreenName"));
		assertEquals("example.Main", ex.gui.getClassName());

		assertFalse(ex.deleteBean("source", false));
		assertFalse(ex.deleteBean("bean3", false));
		assertTrue(ex.deleteBean("bean3", true));
		assertNull(ex.bean("bean3"));
		assertEquals(1, ex.gui.getMethodEditorInterfaceVec().size());
		assertTrue(ex.gui.isModified());
	}
}
