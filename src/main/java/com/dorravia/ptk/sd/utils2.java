package com.dorravia.ptk.sd;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

/**
 * Start-up helper of main. main calls _initialize on every resume until the device is ready; it
 * checks that block devices can be listed at all and then hands back to main: bcast_refresh2
 * (ready: open the root tunnel and resume) or aktivity_error (unsupported device, exit).
 */
public class utils2 extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.dorravia.ptk.sd.utils2");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", com.dorravia.ptk.sd.utils2.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 
    public anywheresoftware.b4a.keywords.Common __c = null;

public String  _class_globals() throws Exception{
return "";
}
public String  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
// dlist lists the devices from /sys/dev/block; without it no card can ever be found.
if (__c.File.Exists("/sys/dev","block")) { 
__c.CallSubDelayed(ba,main.getObject(),"bcast_refresh2");
 }else {
__c.CallSubDelayed(ba,main.getObject(),"aktivity_error");
 };
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
