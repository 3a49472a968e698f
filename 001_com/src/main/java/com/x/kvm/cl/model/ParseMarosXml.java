/*
 * Reads macro definitions from a classpath resource or a local file into MacroEntry beans, writes
 * a list of them back to an XML file, and registers each macro. All readers funnel into parse,
 * which returns an empty list on a missing source or any parse error and closes the stream in
 * every case. doMacro adds each entry to MacrosManager. For a system macro, it also attaches the
 * entry to the key macro bound to its macroId in the current view. The bean container is reached
 * only through the ioc field.
 */
package com.x.kvm.cl.model;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.base.log.Log;
import com.x.kvm.cl.action.svs.MacrosManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 宏文件的读写：&lt;macros&gt;&lt;macro macroName="" hotKey="" macroSequence="" macroType="" macroId=""/&gt;&lt;/macros&gt;
 */
@AnnoIocBean(beanName = "ParseMarosXml")
@AnnoBeanAttachToIoc
public class ParseMarosXml {

    /**
     * Not assigned in this class. parse and doMacro both dereference it, so it must be set before
     * they are used.
     */
    private Ioc ioc = null;

    /** MacroEntry中按名字写入的字段 */
    private static final String[] fields = { "macroName", "hotKey", "macroSequence", "macroType", "macroId" };

    /**
     * 读取类路径中的宏文件（系统宏）
     */
    public List<MacroEntry> parseFromClassLoaderNamespace(String resourcePath) {
        // Class.getResourceAsStream resolves a path without a leading slash relative to this
        // class's package. It returns null if nothing is found, which parse turns into an empty
        // list.
        return parse(ParseMarosXml.class.getResourceAsStream(resourcePath));
    }

    /**
     * 读取本地宏文件，文件不存在时没有宏
     */
    public List<MacroEntry> parseFromLocalSystem(String filePath) {
        File f = new File(filePath);
        // isFile is false for a missing path and for a directory. Both give an empty list without
        // logging.
        if (!f.isFile()) {
            return new ArrayList<MacroEntry>();
        }
        try {
            // parse closes the stream itself, so it is not closed here.
            return parse(new FileInputStream(f));
        } catch (IOException ex) {
            // Reached when FileInputStream cannot open the file, for example if it vanished after
            // the isFile check or is unreadable.
            Log.jcLog.error(ex);
            return new ArrayList<MacroEntry>();
        }
    }

    /**
     * 加入MacrosManager；系统宏同时关联到当前视图中prototypeName为其macroId的菜单项
     */
    public void doMacro(MacroEntry me) {
        MacrosManager mm = (MacrosManager) ioc.getSingleBean("MacrosManager");
        mm.add(me);
        // Only system macros are tied to a view component. Other types are only added to
        // MacrosManager.
        if (MacroEntry.SysDefined.equals(me.getMacroType())) {
            ClSession s = (ClSession) ioc.getSingleBean("ClSession");
            // The macroId is used as a prototypeName in the current view's cache. The component
            // found there is expected to be a KeyMacro.
            KeyMacro km = (KeyMacro) s.currentViewXml().getBeanObjectViaPrototypeName(me.getMacroId());
            km.setMacroEntry(me);
        }
    }

    public void doWriteMacroEntriesToXmlFile(List<MacroEntry> mes, String filePath) throws IOException {
        File f = new File(filePath);
        // Parent directories are created first. A relative path is made absolute so a bare file
        // name still has a parent. The result of mkdirs is not checked, so a failure shows up as
        // the FileOutputStream exception.
        if (null != f.getAbsoluteFile().getParentFile()) {
            f.getAbsoluteFile().getParentFile().mkdirs();
        }
        // The file is opened and truncated here, before the document is built.
        OutputStream out = new FileOutputStream(f);
        try {
            Document doc = newBuilder().newDocument();
            Element root = doc.createElement("macros");
            doc.appendChild(root);
            // One macro element per entry, in list order, with the same five attributes that parse
            // reads back.
            for (MacroEntry me : mes) {
                Element e = doc.createElement("macro");
                e.setAttribute("macroName", me.getMacroName());
                e.setAttribute("hotKey", me.getHotKey());
                e.setAttribute("macroSequence", me.getMacroSequence());
                e.setAttribute("macroType", me.getMacroType());
                e.setAttribute("macroId", me.getMacroId());
                root.appendChild(e);
            }
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            // Indented output keeps the file readable by hand. It does not change what parse
            // reads, because parse uses only attributes.
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.transform(new DOMSource(doc), new StreamResult(out));
        } catch (ParserConfigurationException ex) {
            // Both checked XML exceptions are wrapped, so callers handle a single IOException.
            throw new IOException(ex);
        } catch (TransformerException ex) {
            throw new IOException(ex);
        } finally {
            // The stream is closed even when building or transforming fails.
            out.close();
        }
    }

    private DocumentBuilder newBuilder() throws ParserConfigurationException {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder();
    }

    private List<MacroEntry> parse(InputStream in) {
        List<MacroEntry> mes = new ArrayList<MacroEntry>();
        if (null == in) {
            return mes;
        }
        try {
            Document doc = newBuilder().parse(in);
            // getElementsByTagName matches macro elements at any depth under the root, in document
            // order.
            NodeList nl = doc.getDocumentElement().getElementsByTagName("macro");
            for (int i = 0; i < nl.getLength(); i++) {
                NamedNodeMap atts = nl.item(i).getAttributes();
                // A new prototype bean is made per element, so entries never share state.
                MacroEntry me = (MacroEntry) ioc.getPrototypeBean("MacroEntry");
                for (String field : fields) {
                    Node att = atts.getNamedItem(field);
                    // A missing attribute is skipped, leaving that field as the bean created it.
                    if (null != att) {
                        me.injectValue(field, att.getNodeValue());
                    }
                }
                mes.add(me);
            }
        } catch (ParserConfigurationException ex) {
            Log.jcLog.error(ex);
        } catch (SAXException ex) {
            Log.jcLog.error(ex);
        } catch (IOException ex) {
            Log.jcLog.error(ex);
        } finally {
            // The stream is closed on success and on every failure. A failure to close is only
            // logged.
            try {
                in.close();
            } catch (IOException ex) {
                Log.jcLog.error(ex);
            }
        }
        return mes;
    }
}
