/*
 * Keeps the client's keyboard macros in one synchronized list of MacroEntry objects, loads system
 * macros from a classpath XML and user macros from a file on disk, and turns each user macro into
 * a menu item in a given JMenu. initMacrosManager fills the key-code lookup tables by reflection
 * over CppKeyEvent, and userDefinedMacroI18nSet, HotKeySort and AllKeySort read those tables, so
 * initMacrosManager must run first. Each show method builds its dialog once, re-initialises it on
 * every call and centres it over the main frame. Menu rebuilding works in pairs:
 * removeMacroMenuItemToMenu queues the user entries, and the next addMacroMenuItemToMenu drops
 * them before it reparses the file.
 */
package com.x.kvm.cl.action.svs;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.base.log.Log;
import com.x.base.util.BUtil;
import com.x.kvm.cl.action.ActionViewMenuItem;
import com.x.kvm.cl.model.ClSession;
import com.x.kvm.cl.model.I18n;
import com.x.kvm.cl.model.KeyMacro;
import com.x.kvm.cl.model.MacroEntry;
import com.x.kvm.cl.model.ParseMarosXml;
import com.x.kvm.cl.model.XmlViewHelper;
import com.x.kvm.cl.nativesys.keyboard.CppKeyEvent;
import com.x.kvm.cl.ui.component.UiClMainFrame;
import com.x.kvm.cl.ui.component.UiClMenuItemSeparator;
import com.x.kvm.cl.ui.component.UiClUserDefinedMacroMenuItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JMenu;

/**
 * 主要管理所有与Macros-宏-相关的操作 ...
 * 1.管理所有的MacroEntry  ...
 * 2.各种Macros-宏-的行为表现 ...
 * 3.导入与导出UserDefined-用户自定义-的macro ...
 */
@AnnoIocBean(beanName="MacrosManager")
@AnnoBeanAttachToIoc
public class MacrosManager 
{

    //核心属性
    private Ioc ioc = null;
    //读取通过文件读取系统已经定义好的系统宏 ... 
    public final static String SysDefinedMacrosPath = "/com/x/kvm/cl/model/fixedKeyMacros.xml";    
    //用户导入的用户自定义宏,保存的路径,但是需要是文件,或者说对导入的文件进行重命名 ...
    public final static String UserDefinedMacrosPathDir = "C:/DragonKvm/";
    /**
     * addMacroMenuItemToMenu joins this name directly to UserDefinedMacrosPathDir, so the
     * directory constant has to keep its trailing slash.
     */
    public final static String UserDefinedMacrosFileName = "UserDefinedKeyMacros.xml";
    //核心集合
    public final List<MacroEntry> macroEntries = Collections.synchronizedList(new LinkedList<MacroEntry>());
    //核心数据 ... 
    public final Map<Integer,String> vkMapCodeToText = new HashMap<Integer,String>(300);
    /**
     * The reverse of vkMapCodeToText, keyed by field name; initMacrosManager fills both in the
     * same loop.
     */
    public final Map<String,Integer> vkMapTextToCode = new HashMap<String,Integer>(300);
    /**
     * Display names for the modifier and Enter codes; userDefinedMacroI18nSet uses these first and
     * falls back to the trimmed field name.
     */
    public final Map<Integer,String> vkMapCodeToFriendText = new HashMap<Integer,String>(300);
    //根据HotKey获取引用此HotKey的所有Macro ...
    public final Map<String,List<MacroEntry>> hotKeysMacroEntriesMap = new HashMap<String,List<MacroEntry>>();

    /**
     * All dialog fields start null and are created on first use by their show method, then reused
     * for later calls.
     */
    private ImportUserDefinedMacrosUiService importUserDefinedMacrosUiService = null;
    private ShowMacrosUiService showMacrosUiService = null;
    private CheckMacrosUiService checkMacrosUiService = null;
    private ExportMacrosUiService exportMacrosUiService = null;
    private GettingFilePathUiService gettingFilePathUiService = null;
    private ManageMacrosUiService manageMacrosUiService = null;
    
    /******************* 核心 UI 操作区开始 ***********************/
    //管理 ...
    public void showManageMacrosUiService(List<MacroEntry> mes)
    {
        UiClMainFrame mf = (UiClMainFrame) this.ioc.getSingleBean("UiClMainFrame");
        // The dialog is built once; later calls reuse it and only re-run init with the new
        // entries.
        if(null == this.manageMacrosUiService)
        {
            this.manageMacrosUiService = new ManageMacrosUiService(this.ioc, mf, true);
        }
        this.manageMacrosUiService.init(mes);
        // Centres the dialog on the main frame: x = frameX + frameWidth/2 - dialogWidth/2. For a
        // frame at x=100 with width 800 and a dialog 300 wide, that gives 100+400-150 = 350. The
        // same rule is used for y.
        this.manageMacrosUiService.setLocation(mf.getSize().width/2-this.manageMacrosUiService.getSize().width/2+mf.getLocation().x, mf.getSize().height/2-this.manageMacrosUiService.getSize().height/2+mf.getLocation().y);
        this.manageMacrosUiService.setVisible(true);
    }
    /**
     * Has no null check, so call it only after showManageMacrosUiService has created the dialog.
     */
    public void disposeManageMacrosUiService()
    {
        this.manageMacrosUiService.dispose();
        // After the dialog closes, the view is switched back to the session's clview through
        // BUtil.runOrLaterInSwing, so the menus match the current tree again.
        BUtil.runOrLaterInSwing(new Runnable(){
            @Override
            public void run() 
            {
                //切换到正确的Tree上面来 ...
                ClSession s = (ClSession) ioc.getSingleBean("ClSession");
                ActionViewMenuItem avm = (ActionViewMenuItem) ioc.getSingleBean("ActionViewMenuItem");
                avm.doSwitchView(s.clview);
            }
        });
    }
    //导出
    public void showExportMacrosUiService()
    {
        UiClMainFrame mf = (UiClMainFrame) this.ioc.getSingleBean("UiClMainFrame");
        if(null == this.exportMacrosUiService)
        {
            this.exportMacrosUiService = new ExportMacrosUiService(this.ioc, mf, true);
        }
        // init takes no entries here, unlike the manage and file-path dialogs.
        this.exportMacrosUiService.init();
        this.exportMacrosUiService.setLocation(mf.getSize().width/2-this.exportMacrosUiService.getSize().width/2+mf.getLocation().x, mf.getSize().height/2-this.exportMacrosUiService.getSize().height/2+mf.getLocation().y);
        this.exportMacrosUiService.setVisible(true);
    }
    public void disposeExportMacrosUiService()
    {
        // Not null-checked; must follow showExportMacrosUiService.
        this.exportMacrosUiService.dispose();
    }
    //得到保存文件路径
    public void showGettingFilePathUiService(List<MacroEntry> mes)
    {        
        UiClMainFrame mf = (UiClMainFrame) this.ioc.getSingleBean("UiClMainFrame");
        if(null == this.gettingFilePathUiService)
        {
            this.gettingFilePathUiService = new GettingFilePathUiService(this.ioc, mf, true);
        }
        this.gettingFilePathUiService.init(mes);
        this.gettingFilePathUiService.setLocation(mf.getSize().width/2-this.gettingFilePathUiService.getSize().width/2+mf.getLocation().x, mf.getSize().height/2-this.gettingFilePathUiService.getSize().height/2+mf.getLocation().y);
        this.gettingFilePathUiService.setVisible(true);
    }
    public void disposeGettingFilePathUiService()
    {
        // Not null-checked; must follow showGettingFilePathUiService.
        this.gettingFilePathUiService.dispose(); 
    }
    //导入UserDefinedMacros
    public void showImportUserDefinedMacrosUiService()
    {
        UiClMainFrame mf = (UiClMainFrame) this.ioc.getSingleBean("UiClMainFrame");
        if(null == this.importUserDefinedMacrosUiService)
        {
            this.importUserDefinedMacrosUiService = new ImportUserDefinedMacrosUiService(this.ioc, mf, true);
        }
        this.importUserDefinedMacrosUiService.init();
        this.importUserDefinedMacrosUiService.setLocation(mf.getSize().width/2-this.importUserDefinedMacrosUiService.getSize().width/2+mf.getLocation().x, mf.getSize().height/2-this.importUserDefinedMacrosUiService.getSize().height/2+mf.getLocation().y);
        this.importUserDefinedMacrosUiService.setVisible(true);
    }    
    public void disposeImportUserDefinedMacrosUiService()
    {
        // Null-checked, so this may be called even if the import dialog was never opened.
        if(null != this.importUserDefinedMacrosUiService)
        {
            this.importUserDefinedMacrosUiService.dispose();
        }        
    }
    //显示UserDefinedMacros
    public void showShowMacrosUiService(List<MacroEntry> mes)
    {
        UiClMainFrame mf = (UiClMainFrame) this.ioc.getSingleBean("UiClMainFrame");
        if(null == this.showMacrosUiService)
        {
            this.showMacrosUiService = new ShowMacrosUiService(this.ioc, mf, true);
        }
        this.showMacrosUiService.init();
        // init resets the dialog, then apply fills it with the given entries. The order matters.
        this.showMacrosUiService.apply(mes);
        this.showMacrosUiService.setLocation(mf.getSize().width/2-this.showMacrosUiService.getSize().width/2+mf.getLocation().x, mf.getSize().height/2-this.showMacrosUiService.getSize().height/2+mf.getLocation().y);
        this.showMacrosUiService.setVisible(true);
    }   
    public void disposeShowMacrosUiService()
    {
        // Null-checked like the import variant.
        if(null != this.showMacrosUiService)
        {
            this.showMacrosUiService.dispose();
        }
    }
    //显示存在重名的macro
    public void showCheckMacrosUiService(Map<MacroEntry,MacroEntry> sameNameMap)
    {
        UiClMainFrame mf = (UiClMainFrame) this.ioc.getSingleBean("UiClMainFrame");
        if(null == this.checkMacrosUiService)
        {
            this.checkMacrosUiService = new CheckMacrosUiService(this.ioc, mf, true);
        }
        // sameNameMap pairs entries that share a name, and the dialog gets the whole map through
        // init.
        this.checkMacrosUiService.init(sameNameMap);
        this.checkMacrosUiService.setLocation(mf.getSize().width/2-this.checkMacrosUiService.getSize().width/2+mf.getLocation().x, mf.getSize().height/2-this.checkMacrosUiService.getSize().height/2+mf.getLocation().y);
        this.checkMacrosUiService.setVisible(true);
    }
    public void disposeCheckMacrosUiService()
    {
        // Not null-checked; like disposeManageMacrosUiService, it also switches back to the
        // session's current view afterwards.
        this.checkMacrosUiService.dispose();
        BUtil.runOrLaterInSwing(new Runnable(){
            @Override
            public void run() {
                //切换到正确的Tree上面来 ...
                ClSession s = (ClSession) ioc.getSingleBean("ClSession");
                ActionViewMenuItem avm = (ActionViewMenuItem) ioc.getSingleBean("ActionViewMenuItem");
                avm.doSwitchView(s.clview);
            }
        });
        
    }    
    /******************* 核心 UI 操作区结束 ***********************/
    
    
    /*******************  MacrosManager集合管理操作区开始  ***********************/
    /**
     * 添加MacroEntry，已存在相同的则拒绝添加 ...
     * @param me 
     */
    public void add(MacroEntry me)
    {
        // Duplicates are detected through MacroEntry.equals via List.contains, so whatever equals
        // compares decides what counts as "the same".
        if(this.macroEntries.contains(me))
        {
            Log.jcLog.debug("拒绝添加，已经存在相同Id的MacroEntry:"+me.toString());
        }
        else
        {
            this.macroEntries.add(me);
        }
    }
    /**
     * Groups entries by their hotkey string. Entries whose hotkey is "undefined" (any case) are
     * left out, so two unassigned macros never appear to clash.
     */
    public void updateHotKeysMacroEntriesMap()
    {
        // Cleared first, so entries removed since the last call do not linger in the map.
        this.hotKeysMacroEntriesMap.clear();
        for(MacroEntry me : this.macroEntries)
        {
            if(!"undefined".equalsIgnoreCase(me.getHotKey()))
            {
                List<MacroEntry> mes = this.hotKeysMacroEntriesMap.get(me.getHotKey());
                if(null == mes)
                {
                    mes = new ArrayList<MacroEntry>();
                    this.hotKeysMacroEntriesMap.put(me.getHotKey(), mes);
                }
                // Keeps each list free of repeats even if macroEntries holds equal entries.
                if(!mes.contains(me))
                {
                    mes.add(me);
                }
            }
        }
    }
    //析构所有SysDefined的macro，并解除其与KeyMacro的关联 ...
    public void destructSysDefinedMacros()
    {
        // System macros are paired with KeyMacro beans from the session's current view XML, found
        // by macro id.
        ClSession s = (ClSession) this.ioc.getSingleBean("ClSession");
        List<MacroEntry> temp = new ArrayList<MacroEntry>();
        for(MacroEntry me : this.macroEntries)
        {
            if(me.getMacroType().equals("SysDefined"))
            {
                // Breaks the link from the KeyMacro back to the entry before the entry is dropped
                // from the list.
                KeyMacro km = (KeyMacro) s.currentViewXml().getBeanObjectViaPrototypeName(me.getMacroId());
                km.setMacroEntry(null);
                temp.add(me);
            }
        }
        // Removal is collected in temp and done after the loop, because removing inside the
        // for-each would break its iteration.
        this.macroEntries.removeAll(temp);
        Log.jcLog.debug("析构固定宏 ！ count="+temp.size());
    }
    public void parseSysDefinedMacros()
    {
        Log.jcLog.debug("解析系统固定宏xml文件，并将对应的MacroEntry保存到MacrosManager中并注入到对应得JMenuItem中 ！");
        ParseMarosXml pmx = (ParseMarosXml) this.ioc.getSingleBean("ParseMarosXml");
        // Reads the fixed macros from the classpath resource; doMacro then does the per-entry
        // processing, and this method adds nothing to macroEntries itself.
        List<MacroEntry> mes = pmx.parseFromClassLoaderNamespace(SysDefinedMacrosPath);
        for(MacroEntry me : mes)
        {
            pmx.doMacro(me);
        }
    }
    /**
     * 目前无论是UserDefined还是SysDefined，只管理UserDefined的macros...
     */
    private Map<String ,Object> temp_separatorBefore = null;
    private Map<String ,Object> temp_separatorAfter = null;
    @SuppressWarnings("unchecked")
    public void addMacroMenuItemToMenu(JMenu jm)
    {
        /* 首先需要去除掉前回合产生的macrentry */
        this.macroEntries.removeAll(this.meNeededRemovedBeforeNextAddMacroMenuItemToMenu);
        this.meNeededRemovedBeforeNextAddMacroMenuItemToMenu.clear();//不然会积累下来 ...
        /* 然后，添加此回合可能产生的macroentry */
        ParseMarosXml pmx = (ParseMarosXml) this.ioc.getSingleBean("ParseMarosXml");
        ClSession s = (ClSession) this.ioc.getSingleBean("ClSession");
        List<MacroEntry> mesUserDefined = pmx.parseFromLocalSystem(UserDefinedMacrosPathDir+UserDefinedMacrosFileName);
        // With no user file entries, nothing is added to the menu, not even the separator.
        if(null == mesUserDefined || mesUserDefined.isEmpty())
        {
            return;
        }
        //单独标注temp_separator ，插入一个temp_separator ...待会儿用 ,temp_separator只在添加的时候才需要添加 ...
        XmlViewHelper vh = (XmlViewHelper)this.ioc.getSingleBean("XmlViewHelper");
        // The previous separator map is passed back in, and parentMenu is then set to the menu
        // being built.
        this.temp_separatorBefore = vh.createUiClMenuItemSeparator(this.temp_separatorBefore);
        this.temp_separatorBefore.put("parentMenu", jm);//第一个节点 ...
        // The separator component is looked up in the current view by the prototypeName stored in
        // the map.
        UiClMenuItemSeparator separatorBefore = (UiClMenuItemSeparator) s.currentViewXml().getBeanObjectViaPrototypeName((String)this.temp_separatorBefore.get("prototypeName"));
        // Added before the loop, so it sits above every user macro item.
        jm.add(separatorBefore);//先添加到前面来 ...
        //现在开始正式处理 ...
        for(MacroEntry me : mesUserDefined)
        {
            // Every entry parsed from the user file is marked UserDefined and given a fresh id
            // before doMacro processes it; the loop below finds user entries by that type.
            me.setMacroType("UserDefined");
            me.createAndSetMacroId();
            pmx.doMacro(me);
        }
        // Walks the whole shared list, not just mesUserDefined, and picks out user entries by
        // type.
        for(MacroEntry me : this.macroEntries)
        {
            if(me.getMacroType().equals("UserDefined"))
            {
                // The registry is filled only when the menu-item bean is not a singleton, because
                // each macro then needs its own prototype item.
                if(!this.ioc.isSingle("UiClUserDefinedMacroMenuItem"))
                {
                    // Skips macros that already have an attachment in the current registry, so
                    // repeated rebuilds do not register them twice.
                    if(!s.parseClViewXml.xcboa_cur().isExistObjectAttach(me.getMacroId()))
                    {
                        // An attachment for this id in the other registry is reused, so both views
                        // share one menu item object.
                        if(s.parseClViewXml.xcboa_other().isExistObjectAttach(me.getMacroId()))                    
                        {
                            Map<String,Object> map = s.parseClViewXml.xcboa_other().getObjectAttachViaPrototypeName(me.getMacroId());
                            Object prototypeObject = map.get("prototypeObject");
                            map.put("prototypeObject", prototypeObject);
                            // Registered under both the object and the macro id, so it can be
                            // looked up either way.
                            s.parseClViewXml.xcboa_cur().putObjectAttach(prototypeObject, map);
                            s.parseClViewXml.xcboa_cur().putObjectAttach(me.getMacroId(), map);
                        }
                        else
                        {
                            // Otherwise a new attachment map is built with the bean name, the
                            // sendUserDefinedMacro command and the macro id as prototype name.
                            Map<String,Object> map = new HashMap<String,Object>();
                            map.put("beanName", "UiClUserDefinedMacroMenuItem");
                            map.put("command", "sendUserDefinedMacro");
                            map.put("prototypeName", me.getMacroId());

                            // A fresh prototype instance of the menu item bean becomes this
                            // macro's own item.
                            UiClUserDefinedMacroMenuItem prototypeObject = (UiClUserDefinedMacroMenuItem) this.ioc.getPrototypeBean((String)map.get("beanName"));
                            map.put("prototypeObject", prototypeObject);
                            s.parseClViewXml.xcboa_cur().putObjectAttach(prototypeObject, map);
                            s.parseClViewXml.xcboa_cur().putObjectAttach(me.getMacroId(), map);
                        }
                    }  
                }

                // Looked up by macro id in the current view; this relies on the registration above
                // or on an earlier call having made it.
                UiClUserDefinedMacroMenuItem item = (UiClUserDefinedMacroMenuItem) s.currentViewXml().getBeanObjectViaPrototypeName(me.getMacroId());
                item.setMacroEntry(me);
                jm.add(item);
            }
        }
    }
    /**
     * Filled by removeMacroMenuItemToMenu and emptied at the start of addMacroMenuItemToMenu.
     */
    private List<MacroEntry> meNeededRemovedBeforeNextAddMacroMenuItemToMenu = new ArrayList<MacroEntry>();
    
    /**
     * Undoes addMacroMenuItemToMenu for the menu: it unlinks and removes each user item, queues
     * its entry, then removes the separators.
     */
    public void removeMacroMenuItemToMenu(JMenu jm)
    {
        ClSession s = (ClSession) this.ioc.getSingleBean("ClSession");
        
        for(MacroEntry me : this.macroEntries)
        {
            if(me.getMacroType().equals("UserDefined"))
            {
                UiClUserDefinedMacroMenuItem item = (UiClUserDefinedMacroMenuItem) s.currentViewXml().getBeanObjectViaPrototypeName(me.getMacroId());
                // Clears the item's entry so it no longer refers to a macro that is about to be
                // dropped.
                item.setMacroEntry(null);
                jm.remove(item);
                
                // Queued for removal at the next addMacroMenuItemToMenu. Removing it here would
                // modify macroEntries while it is being iterated.
                this.meNeededRemovedBeforeNextAddMacroMenuItemToMenu.add(me);
            }
        }
        if(null != this.temp_separatorAfter)
        {
            UiClMenuItemSeparator sp = (UiClMenuItemSeparator)s.currentViewXml().getBeanObjectViaPrototypeName((String) this.temp_separatorAfter.get("prototypeName"));
            jm.remove(sp);//最后一个分割 ...
        }
        // Null only until addMacroMenuItemToMenu has placed a separator for the first time.
        if(null != this.temp_separatorBefore)
        {
            UiClMenuItemSeparator sp = (UiClMenuItemSeparator)s.currentViewXml().getBeanObjectViaPrototypeName((String) this.temp_separatorBefore.get("prototypeName"));
            jm.remove(sp);//第一个分割 ...
        }
    }
    public void addActionMacroMenuItem()
    {
        // Only user macros get this listener; system macro items are not touched here.
        ActionViewMenuItem act = (ActionViewMenuItem) this.ioc.getSingleBean("ActionViewMenuItem");
        ClSession s = (ClSession) this.ioc.getSingleBean("ClSession");
        for(MacroEntry me : this.macroEntries)
        {
            if(me.getMacroType().equals("UserDefined"))
            {
                UiClUserDefinedMacroMenuItem item = (UiClUserDefinedMacroMenuItem) s.currentViewXml().getBeanObjectViaPrototypeName(me.getMacroId());
                // Swing does not deduplicate listeners. Calling this twice without
                // removeActionMacroMenuItem in between makes each click fire the action twice.
                item.addActionListener(act);
            }
        }
    }
    public void removeActionMacroMenuItem()
    {
        // Must receive the same ActionViewMenuItem instance that addActionMacroMenuItem
        // registered, because removeActionListener matches by instance.
        ActionViewMenuItem act = (ActionViewMenuItem) this.ioc.getSingleBean("ActionViewMenuItem");
        ClSession s = (ClSession) this.ioc.getSingleBean("ClSession");
        for(MacroEntry me : this.macroEntries)
        {
            if(me.getMacroType().equals("UserDefined"))
            {
                UiClUserDefinedMacroMenuItem item = (UiClUserDefinedMacroMenuItem) s.currentViewXml().getBeanObjectViaPrototypeName(me.getMacroId());
                item.removeActionListener(act);
            }
        }
    }    
    /**
     * Refreshes the label and tooltip of each user item after a language change; the items must
     * already carry their MacroEntry, since the text is read through item.getMacroEntry().
     */
    public void userDefinedMacroI18nSet()
    {
        ClSession s = (ClSession) this.ioc.getSingleBean("ClSession");
        for(MacroEntry me : this.macroEntries)
        {
            if(me.getMacroType().equals("UserDefined"))
            {
                UiClUserDefinedMacroMenuItem item = (UiClUserDefinedMacroMenuItem) s.currentViewXml().getBeanObjectViaPrototypeName(me.getMacroId());
                // The label is the localised prefix followed by the macro name.
                item.setText(I18n.getString("UiClUserDefinedMacroMenuItem")+item.getMacroEntry().getMacroName());
                // Only macros with an assigned hotkey get a shortcut tooltip.
                if(!item.getMacroEntry().getHotKey().equals("undefined"))
                {
                    StringBuilder sb = new StringBuilder();
                    int vks[] = item.getMacroEntry().parseHotKeyToVkCodes();
                    for(int i=0;i<vks.length;i++)
                    {
                        // Each code is shown by its friendly name if it has one, or else by its
                        // field name with the three-character VK_ prefix cut off. With codes 17,
                        // 18 and a code whose field is VK_F1, the text becomes "Ctrl+Alt+F1".
                        if(this.vkMapCodeToFriendText.containsKey(vks[i]))
                            sb.append(this.vkMapCodeToFriendText.get(vks[i]));
                        else
                            sb.append(this.vkMapCodeToText.get(vks[i]).substring(3));
                        // A "+" goes between codes but not after the last one.
                        if(i != vks.length-1)
                            sb.append("+");
                    }
                    item.setToolTipText(I18n.getString("shortcutString")+sb.toString());
                }
                
            }
        }
    }    
    public MacrosManager()
    {
    }
    /**
     * Must run before HotKeySort, AllKeySort or userDefinedMacroI18nSet are used, since all of
     * them read the maps filled here.
     */
    public void initMacrosManager()
    {
        // Reads the key constants by reflection. getInt is given the class object as receiver,
        // which the reflection API ignores for static fields.
        Field fs[] = CppKeyEvent.class.getDeclaredFields();
        for(Field f : fs)
        {
            try 
            {
                // Only fields named VK_ count; any other field in CppKeyEvent is skipped.
                if(f.getName().startsWith("VK_"))
                {
                    // If two VK_ fields share a value, the later field overwrites the earlier one
                    // in this map, while both names stay in vkMapTextToCode.
                    this.vkMapCodeToText.put(f.getInt(CppKeyEvent.class), f.getName());
                    this.vkMapTextToCode.put(f.getName(), f.getInt(CppKeyEvent.class));
                }
            } 
            catch (IllegalArgumentException ex) 
            {
                // A field that cannot be read as an int is logged and skipped, and the loop goes
                // on with the rest.
                Log.jcLog.error(ex);
            } 
            catch (IllegalAccessException ex) 
            {
                Log.jcLog.error(ex);
            }
        }
        //Windows虚拟键码 ...
        this.vkMapCodeToFriendText.put(162,"Left Ctrl");
        this.vkMapCodeToFriendText.put(163,"Right Ctrl");
        // The side-neutral codes 17, 16 and 18 have their own names; HotKeySort uses 17 and 18 in
        // its machine-readable strings.
        this.vkMapCodeToFriendText.put(17,"Ctrl");
        this.vkMapCodeToFriendText.put(160,"Left Shift");
        this.vkMapCodeToFriendText.put(161,"Right Shift");
        this.vkMapCodeToFriendText.put(16,"Shift");
        this.vkMapCodeToFriendText.put(164,"Left Alt");
        this.vkMapCodeToFriendText.put(165,"Right Alt");
        this.vkMapCodeToFriendText.put(18,"Alt");
        this.vkMapCodeToFriendText.put(13, "Enter");
        Log.jcLog.debug("初始化 MacrosManager 完成 ...");
    }    
    /*******************  MacrosManager集合管理操作区结束  ***********************/
    public static class HotKeySort
    {
        //核心属性区
        private Ioc ioc = null;
        //核心数据区
        public List<String> userCanReadHotkeys = new ArrayList<String>();
        /**
         * Maps each readable hotkey to its code string, e.g. "Ctrl+Alt+" plus the key name for
         * code 65 maps to "17_18_65".
         */
        public Map<String,String> machineCanReadHotkeysMap = new HashMap<String,String>();
        
        //操作机制区
        public HotKeySort(Ioc ioc)
        {
            this.ioc = ioc;
            // Built right away in the constructor, so MacrosManager must already be initialised
            // when this object is created.
            this.init();
        }
        private void init() 
        {
            // Reads the code-to-name table from the MacrosManager bean; a missing code would make
            // substring fail on null.
            MacrosManager mm = (MacrosManager)this.ioc.getSingleBean("MacrosManager");
            // Every generated hotkey uses the same Ctrl+Alt prefix, and only the last key changes.
            String f1f24 = "Ctrl+Alt+";
            // The machine form of the prefix is the codes 17 and 18 (Ctrl and Alt), joined with
            // underscores.
            String f1f24_v = "17_18_";
            
            // "undefined" comes first in the readable list and has no entry in the map, matching
            // the value used for macros with no hotkey.
            this.userCanReadHotkeys.add("undefined");
            //F1 - F24
            for(int i=112;i<=135;i++)
            {
                // The VK_ prefix is cut from the field name to form the readable key, and its code
                // is appended to the value. The list ends up with 1 + 24 + 26 = 51 entries.
                String key = f1f24+mm.vkMapCodeToText.get(i).substring(3);
                String value = f1f24_v+i;
                this.userCanReadHotkeys.add(key);
                this.machineCanReadHotkeysMap.put(key, value);             
            }
            //A - Z
            for(int i=65;i<=90;i++)
            {
                String key = f1f24+mm.vkMapCodeToText.get(i).substring(3);
                String value = f1f24_v+i;
                this.userCanReadHotkeys.add(key);
                this.machineCanReadHotkeysMap.put(key, value);
            }
            
        }        
    }
    public static class AllKeySort
    {
        //核心属性区
        private Ioc ioc = null;
        //核心数据区
        public String AllKeys = "AllKeys";
        public String A_Z = "A_Z";
        public String main_0_9 = "main_0_9";
        public String numpad_0_9 = "numpad_0_9";
        /**
         * Unlike the other category names, this one is not replaced by an I18n lookup in init.
         */
        public String F1_F24 = "F1-F24";
        public String commonFunKeys = "commonFunKeys";
        public String othersKey = "othersKey";
        /**
         * Category names in display order, starting with the catch-all AllKeys.
         */
        public List<String> sorts = new ArrayList<String>();
        /**
         * Maps each category name to its key codes; each code goes into AllKeys and into exactly
         * one other category.
         */
        public Map<String,List<Integer>> sortsOfKeysMap = new HashMap<String,List<Integer>>();
        
        //操作机制区
        public AllKeySort(Ioc ioc)
        {
            this.ioc = ioc;
            this.init();
        }
        private void init() 
        {
            // The names are localised before being used as map keys, so lookups must use these
            // fields and not the literal defaults.
            this.AllKeys = I18n.getString("AllKeys");
            this.A_Z = I18n.getString("A_Z");
            this.main_0_9 = I18n.getString("main_0_9");
            this.numpad_0_9 = I18n.getString("numpad_0_9");
            this.commonFunKeys = I18n.getString("commonFunKeys");
            this.othersKey = I18n.getString("othersKey");
            this.sorts.add(this.AllKeys);
            this.sorts.add(this.A_Z);
            this.sorts.add(this.main_0_9);
            this.sorts.add(this.numpad_0_9);
            this.sorts.add(this.F1_F24);
            this.sorts.add(this.commonFunKeys);
            this.sorts.add(this.othersKey);    
            this.sortsOfKeysMap.put(this.A_Z, new ArrayList<Integer>());
            this.sortsOfKeysMap.put(this.main_0_9, new ArrayList<Integer>());
            this.sortsOfKeysMap.put(this.numpad_0_9, new ArrayList<Integer>());
            this.sortsOfKeysMap.put(this.F1_F24, new ArrayList<Integer>());
            this.sortsOfKeysMap.put(this.commonFunKeys, new ArrayList<Integer>());
            this.sortsOfKeysMap.put(this.othersKey, new ArrayList<Integer>());
            this.sortsOfKeysMap.put(this.AllKeys, new ArrayList<Integer>());
            MacrosManager mm = (MacrosManager)this.ioc.getSingleBean("MacrosManager");
            // Iterates a HashMap key set, so codes are added to each list in hash order, not in
            // numeric order.
            Iterator<Integer> it = mm.vkMapCodeToText.keySet().iterator();
            int vk;
            while(it.hasNext())
            {
                vk = it.next();
                this.sortsOfKeysMap.get(this.AllKeys).add(vk);
                // The range checks go in order and the first match wins: A to Z (65 to 90), main 0
                // to 9 (48 to 57), numpad 0 to 9 (96 to 105), then F1 to F24 (112 to 135).
                if(vk>=65 && vk <=90)
                {
                    this.sortsOfKeysMap.get(this.A_Z).add(vk);
                }
                else if(vk >= 48&&vk<=57)
                {
                    this.sortsOfKeysMap.get(this.main_0_9).add(vk);
                }
                else if(vk >=96 && vk <= 105)
                {
                    this.sortsOfKeysMap.get(this.numpad_0_9).add(vk);
                }
                else if(vk >=112 && vk <= 135 )
                {
                    this.sortsOfKeysMap.get(this.F1_F24).add(vk);
                }
                //Shift/Ctrl/Alt（含左右）、Enter、Delete
                else if(vk == 16
                    || vk == 160
                    || vk == 161
                    || vk == 17
                    || vk == 163
                    || vk == 162
                    || vk == 18
                    || vk == 165
                    || vk == 164
                    || vk == 13
                    || vk == 46
                    )
                {
                    // Covers the plain, left and right Shift, Ctrl and Alt codes plus 13 and 46.
                    this.sortsOfKeysMap.get(this.commonFunKeys).add(vk);
                }
                else
                {
                    // Any code not matched above, e.g. 32, ends up in othersKey.
                    this.sortsOfKeysMap.get(this.othersKey).add(vk);
                }
            }
        }        
    }
}
