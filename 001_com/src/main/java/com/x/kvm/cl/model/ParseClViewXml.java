/*
 * Builds a Swing view from one of two XML layout resources and keeps per-component attribute maps
 * in two caches, one for the current view and one for the other. init must run first to pick the
 * resource path and both caches; parse then reads the file, and coreParse walks its elements
 * depth-first. mapNodeAttributes turns each dir or file element into a cached attribute map bound
 * to a bean. That map goes to the layout, component and action manager beans along with the
 * dispose flag. Prototype components already found in the other view's cache are reused rather
 * than created again.
 */
package com.x.kvm.cl.model;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.base.log.Log;
import com.x.kvm.cl.nativesys.NativeSystemKeyEnvironment;
import com.x.kvm.cl.ui.component.UiClShortcutIconMenuItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

@AnnoIocBean(beanName = "ParseClViewXml", isSingle = false)
@AnnoBeanAttachToIoc
public class ParseClViewXml {

    private Ioc ioc = null;
    /**
     * Attribute maps for the view being built, keyed by singleton bean, by prototype object or by
     * prototypeName.
     */
    private XmlClViewBeanObjectAttach xcboa_cur = null;
    private String clviewXmlPath_cur = null;
    /**
     * Cache of the other view, consulted only to reuse prototype objects it already holds.
     */
    private XmlClViewBeanObjectAttach xcboa_other = null;
    private String clviewXmlPath_other = null;

    /**
     * 初始化配置，这里使用XmlClViewBeanObjectAttach透明缓存
     */
    public void init(String cur_clview_xml_iocattachkey) {
        this.xcboa_cur = (XmlClViewBeanObjectAttach) ioc.iocAttach(cur_clview_xml_iocattachkey);
        // Only the exact key clview1Xml makes clview1 current; any other key makes clview2 current
        // and clview1 the other.
        if (cur_clview_xml_iocattachkey.equals("clview1Xml")) {
            this.clviewXmlPath_cur = "/com/x/kvm/cl/model/clview1.xml";
            this.clviewXmlPath_other = "/com/x/kvm/cl/model/clview2.xml";

            this.xcboa_other = (XmlClViewBeanObjectAttach) ioc.iocAttach("clview2Xml");
        } else {
            this.clviewXmlPath_cur = "/com/x/kvm/cl/model/clview2.xml";
            this.clviewXmlPath_other = "/com/x/kvm/cl/model/clview1.xml";
            this.xcboa_other = (XmlClViewBeanObjectAttach) ioc.iocAttach("clview1Xml");
        }
    }
    /**
     * Passed unchanged to every manager call during parsing; volatile, so a value set from another
     * thread is seen by the parsing thread.
     */
    private volatile boolean isDispose = false;

    public void setDisposeView(boolean isDispose) {
        this.isDispose = isDispose;
    }

    public void parse() {
        // Uses clviewXmlPath_cur, which stays null until init has run.
        doParse(ParseClViewXml.class.getResourceAsStream(clviewXmlPath_cur));
    }

    /**
     * 核心解析
     */
    private void coreParse(NodeList nl, Map<String, Object> parentDir) {

        // Only elements named dir and file are handled; text, comment and other nodes are skipped.
        // A dir's map becomes the parent of its children, so top-level elements, whose parent is
        // null, are never added to a container.
        for (int i = 0; i < nl.getLength(); i++) {
            Node nd = nl.item(i);
            Map<String, Object> pd = null;
            if (nd.getNodeName().equals("dir")) {
                pd = mapNodeAttributes(nd);
                //判断边框的位置，记录左右边线
                if (pd.containsKey("borderBounds")) {
                    NativeSystemKeyEnvironment nske = (NativeSystemKeyEnvironment) ioc.getSingleBean("NativeSystemKeyEnvironment");
                    JMenu curJm = null;
                    // The target is the singleton bean when beanName names one; otherwise it is
                    // the prototype object that mapNodeAttributes stored in the map.
                    if (ioc.isSingle((String) pd.get("beanName"))) {
                        curJm = (JMenu) ioc.getSingleBean((String) pd.get("beanName"));
                    } else {
                        curJm = (JMenu) pd.get("prototypeObject");
                    }
                    // Only the value left sets the left border menu; any other value sets the
                    // right one.
                    if ("left".equals(pd.get("borderBounds"))) {
                        nske.borderBoundsLeft = curJm;
                    } else {
                        nske.borderBoundsRight = curJm;
                    }
                }

                if (pd.containsKey("addLayoutManagerMethod")) {
                    XmlLayoutManager alm = (XmlLayoutManager) ioc.getSingleBean("XmlLayoutManager");
                    alm.doWithXmlLayoutManager(isDispose, pd);
                }
                //有了父cl容器，就添加和布局
                if (null!=parentDir&&pd.containsKey("addMethod")) {
                    XmlUiComponentsManager add = (XmlUiComponentsManager) ioc.getSingleBean("XmlUiComponentsManager");
                    add.doWithXmlUiComponents(isDispose, parentDir, pd);
                }
                if (pd.containsKey("actionMethod")) {
                    XmlActionManager act = (XmlActionManager) ioc.getSingleBean("XmlActionManager");
                    Object target = null;
                    if (ioc.isSingle((String) pd.get("beanName"))) {
                        target = ioc.getSingleBean((String) pd.get("beanName"));
                    } else {
                        target = pd.get("prototypeObject");
                    }
                    act.doWithXmlAction(isDispose, target, (String) pd.get("actionMethod"));
                }
                NodeList ndl = nd.getChildNodes();
                // Recursion comes after this element's own layout, add and action steps, so a
                // container is set up before its children are added to it.
                coreParse(ndl, pd);
            } else if (nd.getNodeName().equals("file")) {
                pd = mapNodeAttributes(nd);
                //有了父cl容器，就添加和布局
                if (null!=parentDir&&pd.containsKey("addMethod")) {
                    XmlUiComponentsManager add = (XmlUiComponentsManager) ioc.get("XmlUiComponentsManager");
                    add.doWithXmlUiComponents(isDispose, parentDir, pd);
                }
                if (pd.containsKey("actionMethod")) {
                    XmlActionManager act = (XmlActionManager) ioc.getSingleBean("XmlActionManager");
                    Object target = null;
                    if (ioc.isSingle((String) pd.get("beanName"))) {
                        target = ioc.getSingleBean((String) pd.get("beanName"));
                    } else {
                        target = pd.get("prototypeObject");
                    }
                    act.doWithXmlAction(isDispose, target, (String) pd.get("actionMethod"));
                }
                //控制按钮的可用性
                if (pd.containsKey("unfulfilment") && "true".equals(pd.get("unfulfilment"))) {
                    // Reached only for unfulfilment="true". Menu items are disabled unless they
                    // are UiClShortcutIconMenuItem; that subclass and non-menu targets only get a
                    // warning.
                    Object target = null;
                    if (ioc.isSingle((String) pd.get("beanName"))) {
                        target = ioc.getSingleBean((String) pd.get("beanName"));
                    } else {
                        target = pd.get("prototypeObject");
                    }
                    //除UiClShortcutIconMenuItem之外的JMenuItem设置为不可用
                    if ((target instanceof JMenuItem) && !(target instanceof UiClShortcutIconMenuItem)) {
                        JMenuItem jm = (JMenuItem) target;
                        jm.setEnabled(false);
                        Log.jcLog.debug("未实现设置不可用：" + target.getClass().getName() + "   Command:" + pd.get("command"));
                    } else {
                        Log.jcLog.warn("未实现但未设置不可用：" + target.getClass().getName());
                    }
                }
            }
        }
    }

    /**
     * 返回两部分数据：beanObject,beanObjectAttach
     */
    private Map<String, Object> mapNodeAttributes(Node dirNode) {
        NamedNodeMap atts = dirNode.getAttributes();
        Map<String, Object> map = nodeAttributes(atts);
        // Singleton beans are keyed by the bean object. The first map stored wins, and later
        // parses return that cached map and drop the freshly read attributes.
        if (ioc.isSingle((String) map.get("beanName"))) {
            Object singleBean = ioc.getSingleBean((String) map.get("beanName"));
            if (!xcboa_cur.isExistObjectAttach(singleBean)) {
                xcboa_cur.putObjectAttach(singleBean, map);
            }
            map = xcboa_cur.getObjectAttach(singleBean);
        } else {
            // Prototype components are keyed by prototypeName. On a miss in the current cache, the
            // other cache is checked first and its prototypeObject is reused, so both views share
            // one component. Only when both caches miss is a new prototype bean requested from
            // ioc.
            Object prototypeName = map.get("prototypeName");
            if (!xcboa_cur.isExistObjectAttach(prototypeName)) {
                //如果当前缓存中不存在prototypeName，从other查找，如果other也不存在则创建
                if (xcboa_other.isExistObjectAttach(prototypeName)) {
                    Map<String, Object> mapAttr = xcboa_other.getObjectAttach(prototypeName);
                    Object prototypeObject = mapAttr.get("prototypeObject");
                    map.put("prototypeObject", prototypeObject);
                    // The same map is stored under both the object and its prototypeName, so later
                    // lookups succeed by either key.
                    xcboa_cur.putObjectAttach(prototypeObject, map);
                    xcboa_cur.putObjectAttach(prototypeName, map);
                } else {
                    Object prototypeObject = ioc.getPrototypeBean((String) map.get("beanName"));
                    map.put("prototypeObject", prototypeObject);
                    xcboa_cur.putObjectAttach(prototypeObject, map);
                    xcboa_cur.putObjectAttach(prototypeName, map);
                }
            }
            map = xcboa_cur.getObjectAttach(prototypeName);
        }
        return map;
    }

    /**
     * Attribute values stay strings here; callers cast them as they need.
     */
    private Map<String, Object> nodeAttributes(NamedNodeMap atts) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < atts.getLength(); i++) {
            Node nd = atts.item(i);
            map.put(nd.getNodeName(), nd.getNodeValue());
        }
        return map;
    }

    private void doParse(InputStream in) {
        DocumentBuilderFactory fc = null;
        DocumentBuilder db = null;
        Document doc = null;
        fc = DocumentBuilderFactory.newInstance();
        try {
            //不解析外部实体
            fc.setFeature("http://xml.org/sax/features/external-general-entities", false);
            fc.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            fc.setExpandEntityReferences(false);
            db = fc.newDocumentBuilder();
            doc = db.parse(in);
            Element root = doc.getDocumentElement();
            NodeList nl = root.getChildNodes();
            coreParse(nl, null);
        } catch (ParserConfigurationException ex) {
            Log.jcLog.error(ex);
        } catch (SAXException ex) {
            Log.jcLog.error(ex);
        } catch (IOException ex) {
            Log.jcLog.error(ex);
        } finally {
            // The stream is closed whether parsing succeeded or not.
            try {
                in.close();
            } catch (IOException ex) {
                Log.jcLog.error(ex);
            }
        }
    }

    /**
     * @return the xcboa
     */
    public XmlClViewBeanObjectAttach xcboa_cur() {
        // null until init has run.
        return xcboa_cur;
    }

    /**
     * @return the xcboa
     */
    public XmlClViewBeanObjectAttach xcboa_other() {
        // null until init has run.
        return xcboa_other;
    }
}
