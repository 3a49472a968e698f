/*
 * Models one keyboard macro: a hot key and a press/release sequence, both stored as
 * underscore-separated virtual key codes, plus a name, a type and an id. The parse methods turn
 * those strings into code arrays, KeyActionEntry records or readable text. The readable forms look
 * key names up in the MacrosManager bean fetched from ioc. Identity rests on the id alone: equals
 * and hashCode ignore every other field.
 */
package com.x.kvm.cl.model;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.base.log.Log;
import com.x.base.util.BaseUtil;
import com.x.kvm.cl.action.svs.MacrosManager;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 快捷键
 */
@AnnoIocBean(beanName = "MacroEntry", isSingle = false)
@AnnoBeanAttachToIoc
public class MacroEntry {

    /**
     * Nothing in this class assigns ioc, yet copyExcludeMacroId and both readable-string methods
     * dereference it, so it must be set from outside before they run.
     */
    private Ioc ioc = null;
    private String macroName = "MacroEntry";
    private String hotKey = "162_65_17";
    private String macroSequence = "d162_d164_d46_u46_u164_u162";
    private String macroType = "SysDefined";
    private String macroId = "MacroEntry+20160511000529032+0.3073469889577437";
    public static final String KeyPressed = "KeyPressed";
    public static final String KeyReleased = "KeyReleased";
    public static final String SysDefined = "SysDefined";
    public static final String UserDefined = "UserDefined";

    /**
     * Only the exact string UserDefined counts; any other type, SysDefined included, gives false.
     */
    public boolean isUserDefinedMacro() {
        return macroType.equals(MacroEntry.UserDefined);
    }

    /**
     * Copies the name, hot key, type and sequence from newMe but keeps this entry's id, so equals
     * and hashCode are unaffected.
     */
    public void updateExcludeMacroId(MacroEntry newMe) {
        
        this.macroName=newMe.macroName;
        this.hotKey=newMe.hotKey;
        this.macroType=newMe.macroType;
        this.macroSequence=newMe.macroSequence;
        
    }
    
    /**
     * Returns a new prototype bean with this entry's content under a fresh id, so the copy is not
     * equal to this entry.
     */
    public MacroEntry copyExcludeMacroId() {
        MacroEntry me = (MacroEntry) ioc.getPrototypeBean("MacroEntry");
        // The id is made before macroName is copied, so its prefix is the new bean's own starting
        // name, not this entry's name.
        me.createAndSetMacroId();

        me.hotKey = this.hotKey;
        me.macroName = this.macroName;
        me.macroSequence = this.macroSequence;
        me.macroType = this.macroType;

        return me;
    }

    /**
     * The id is macroName + "+" + BaseUtil.universalId(); it is stored in macroId and returned.
     */
    public String createAndSetMacroId() {
        Date d = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        StringBuilder sb = new StringBuilder(macroName);
        sb.append("+");
        sb.append(BaseUtil.universalId());
        macroId = sb.toString();
        return macroId;
    }

    /**
     * 解析宏序列 d16_d18_d65_u65_u18_u16
     *
     * @return 相应的键动作记录实体数组
     */
    public KeyActionEntry[] parseMacroSequence() {
        // The first character of each token chooses the action and the rest is the code. "d16_u16"
        // gives {KeyPressed,16} then {KeyReleased,16}. Any first character other than d counts as
        // a release, and a non-numeric rest throws NumberFormatException.
        final String[] mcs = macroSequence.split("_");
        final KeyActionEntry[] kaes = new KeyActionEntry[mcs.length];
        for (int i = 0; i < mcs.length; i++) {
            kaes[i] = new KeyActionEntry();
            if (mcs[i].startsWith("d")) {
                kaes[i].action = MacroEntry.KeyPressed;
            } else {
                kaes[i].action = MacroEntry.KeyReleased;
            }
            kaes[i].virtualCode = Integer.valueOf(mcs[i].substring(1));
        }
        return kaes;
    }

    /**
     * 解析HotKey 16_17_65
     *
     * @return 虚拟键码数组，未定义快捷键时为null
     */
    public int[] parseHotKeyToVkCodes() {
        // Both null and the literal "undefined" mean no hot key; otherwise "16_17_65" yields {16,
        // 17, 65}.
        if (hotKey == null || hotKey.equals("undefined")) {
            return null;
        }
        final String[] vks = hotKey.split("_");
        final int[] r = new int[vks.length];
        for (int i = 0; i < vks.length; i++) {
            r[i] = Integer.valueOf(vks[i]);
        }
        return r;
    }

    /**
     * 解析HotKey ctrl+shift+A--这种方式对用户友好
     */
    public String parseHotKeyToUserCanReadString() {

        if (hotKey == null || hotKey.equals("undefined")) {
            return "undefined";
        }
        final String[] vks = hotKey.split("_");
        StringBuilder sb = new StringBuilder();
        // Each code's text comes from MacrosManager.vkMapCodeToText with its first three
        // characters dropped. A code missing from that map makes substring throw
        // NullPointerException. Names are joined with a plus sign and no trailing one.
        MacrosManager mm = (MacrosManager) ioc.getSingleBean("MacrosManager");
        for (int i = 0; i < vks.length; i++) {
            sb.append(mm.vkMapCodeToText.get(Integer.valueOf(vks[i])).substring(3));
            if (i != (vks.length - 1)) {
                sb.append("+");
            }
        }

        return sb.toString();
    }

    /**
     * 解析宏序列 DOWN-Ctrl+UP-Ctrl--这种方式对用户友好
     */
    public String parseMacroSequenceToUserCanReadString() {
        if (macroSequence == null || macroSequence.equals("undefined")) {
            return "undefined";
        }
        final String[] vks = macroSequence.split("_");
        final StringBuilder sb = new StringBuilder();
        final MacrosManager mm = (MacrosManager) ioc.getSingleBean("MacrosManager");
        for (int i = 0; i < vks.length; i++) {
            // Each token becomes DOWN- or UP- plus the key text, joined by +, so "d16_u16" reads
            // DOWN-<text>+UP-<text>.
            if (vks[i].startsWith("d")) {                
                sb.append("DOWN-");
            } else {
                sb.append("UP-");
            }
            sb.append(mm.vkMapCodeToText.get(Integer.valueOf(vks[i].substring(1))).substring(3));
            if (i != (vks.length - 1)) {
                sb.append("+");
            }
        }
        return sb.toString();
    }

    /**
     * 注入值，反射机制
     *
     * @param fieldName 字段名
     * @param fieldValue 字段值
     */
    public void injectValue(String fieldName, String fieldValue) {
        try {            
            // getDeclaredField sees only fields declared by the runtime class, not inherited ones.
            // Because the value is a String, a field of another type fails in set and is only
            // logged, as a missing name is.
            Field f = this.getClass().getDeclaredField(fieldName);
            f.setAccessible(true);
            f.set(this, fieldValue);
        } catch (NoSuchFieldException ex) {
            Log.jcLog.error(ex);
        } catch (SecurityException ex) {
            Log.jcLog.error(ex);
        } catch (IllegalArgumentException ex) {
            Log.jcLog.error(ex);
        } catch (IllegalAccessException ex) {
            Log.jcLog.error(ex);
        }
    }

    /**
     * One step of a parsed macro sequence: the press or release of one virtual key code.
     */
    public static class KeyActionEntry {
        /**
         * 动作：按下/放开
         */
        public String action = MacroEntry.KeyPressed;
        public int virtualCode;

        /**
         * 是否是按下键的动作
         *
         * @return true--按下动作，false--否则
         */
        public boolean isActionDownKey() {
            // Comparing from the constant side makes a null action give false instead of throwing.
            return MacroEntry.KeyPressed.equals(action);
        }

        @Override
        public String toString() {
            return "KeyActionEntry{"
                    + "action=" + action
                    + ", virtualCode=" + virtualCode
                    + '}';
        }
    }

    public static void main(String[] args) {
        MacroEntry me = new MacroEntry();
        Log.jcLog.debug(me.createAndSetMacroId());

    }

    @Override
    public int hashCode() {
        int hash = 3;
        // Only macroId feeds the hash; a null id gives 73*3 = 219, which fits equals treating two
        // null ids as equal.
        hash = 73 * hash + (this.macroId != null ? this.macroId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // The classes must match exactly, so a subclass instance never equals a MacroEntry even
        // with the same id.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final MacroEntry other = (MacroEntry) obj;
        if ((this.macroId == null) ? (other.macroId != null) : !this.macroId.equals(other.macroId)) {
            return false;
        }
        return true;
    }

    /**
     * @return the macroId
     */
    public String getMacroId() {
        return macroId;
    }

    /**
     * @param macroId the macroId to set
     */
    public void setMacroId(String macroId) {
        this.macroId = macroId;
    }

    /**
     * @return the macroName
     */
    public String getMacroName() {
        return macroName;
    }

    /**
     * @param macroName the macroName to set
     */
    public void setMacroName(String macroName) {
        this.macroName = macroName;
    }

    /**
     * @return the hotKey
     */
    public String getHotKey() {
        return hotKey;
    }

    /**
     * @param hotKey the hotKey to set
     */
    public void setHotKey(String hotKey) {
        this.hotKey = hotKey;
    }

    /**
     * @return the macroSequence
     */
    public String getMacroSequence() {
        return macroSequence;
    }

    /**
     * @param macroSequence the macroSequence to set
     */
    public void setMacroSequence(String macroSequence) {
        this.macroSequence = macroSequence;
    }

    /**
     * @return the macroType
     */
    public String getMacroType() {
        return macroType;
    }

    /**
     * @param macroType the macroType to set
     */
    public void setMacroType(String macroType) {
        this.macroType = macroType;
    }

    @Override
    public String toString() {
        return "MacroEntry{"
                + "macroName=" + macroName
                + ", hotKey=" + hotKey
                + ", macroSequence=" + macroSequence
                + ", macroType=" + macroType
                + ", macroId=" + macroId
                + '}';
    }
}
