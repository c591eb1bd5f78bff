/*
 * Draws a horizontal map of partitions on an activity. A main panel spans the given area, and each
 * partition is a child panel whose left edge and width are proportional to its start and length in
 * units; it holds a colored strip along its bottom and a label with its human-readable size and
 * description. Callers run initialize, createmainpanel and setsizes before adding partitions,
 * because the adders read the panel size, total units, margin and corner radius from shared
 * fields. Every new view starts hidden; setpartitionvisible and setcolors later find views by
 * number in three parallel lists. Touches and clicks become unit offsets or partition numbers,
 * forwarded to subs of the main module.
 */
package com.dorravia.ptk.sd;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

public class partview extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Sub lookup table shared by every instance: the first instance fills it by reflection and
     * later instances pass it to their BA.
     */
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    /**
     * Builds the BA context only on the first call, but runs class_globals every time, which
     * resets all fields to their defaults; in shell mode class_globals is invoked by reflection,
     * otherwise it is raised as an event.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.dorravia.ptk.sd.partview");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", com.dorravia.ptk.sd.partview.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 
    public anywheresoftware.b4a.keywords.Common __c = null;
    public anywheresoftware.b4a.objects.ActivityWrapper _activity = null;
    public anywheresoftware.b4a.objects.PanelWrapper _mainpanel = null;
    public anywheresoftware.b4a.objects.PanelWrapper _extpanel = null;
    public int _textsize = 0;
    /**
     * Total units represented by the main panel width; every partition position and width divides
     * by it, so setsizes must run before any add.
     */
    public long _totalsize = 0L;
    /**
     * Length in units of the most recently added extended partition, used by extpartition_touch to
     * scale touch positions.
     */
    public long _extsize = 0L;
    /**
     * Pixel offset of the most recently added partition, recalculated on each add and reset to 0
     * by clear.
     */
    public int _lastleft = 0;
    public int _partitioncount = 0;
    public int _margin = 0;
    /**
     * Index 0 is the main panel; later entries are partition panels in insertion order.
     */
    public anywheresoftware.b4a.objects.collections.List _partitions = null;
    /**
     * Index 0 is the main panel again; later entries are strips in insertion order, so strip n
     * shares its index with partition panel n.
     */
    public anywheresoftware.b4a.objects.collections.List _backgrounds = null;
    /**
     * Has no main-panel entry, so the label for partition number nr is looked up at nr-1.
     */
    public anywheresoftware.b4a.objects.collections.List _labels = null;
    public int _cornerradius = 0;
    public com.dorravia.utils.SysInfo _sysinfo = null;
    /**
     * Same value as _totalsize, kept as an int for mainpanel_touch.
     */
    public int _unitcount = 0;
    public com.dorravia.ptk.sd.main _mainmodule = null;
    public com.dorravia.ptk.sd.dlist _dlistmodule = null;
    public com.dorravia.ptk.sd.addpart _addpartmodule = null;
    public com.dorravia.ptk.sd.amount _amountmodule = null;
    public com.dorravia.ptk.sd.bcaster _bcastermodule = null;
    public com.dorravia.ptk.sd.utils _utilsmodule = null;
    public com.dorravia.ptk.sd.actmen _actmenmodule = null;
    public com.dorravia.ptk.sd.props _propsmodule = null;
    public com.dorravia.ptk.sd.mounti _mountimodule = null;
    public com.dorravia.ptk.sd.settings _settingsmodule = null;
    public com.dorravia.ptk.sd.deviceinfo _deviceinfomodule = null;
    public com.dorravia.ptk.sd.pformat _pformatmodule = null;
    public com.dorravia.ptk.sd.mountd _mountdmodule = null;

/**
 * Adds a panel whose width also subtracts one margin per partition plus one; its touches go to
 * extpartition_touch, and _extpanel and _extsize are overwritten, so only the last extended
 * partition drives touch mapping.
 */
public String  _addextpartition(int _index,long _start,long _units,long _unitsize,String _des,int _background,int _strip) throws Exception{
anywheresoftware.b4a.objects.PanelWrapper _ep = null;
anywheresoftware.b4a.objects.drawable.ColorDrawable _c = null;
int _internalwidth = 0;
_ep = new anywheresoftware.b4a.objects.PanelWrapper();
_c = new anywheresoftware.b4a.objects.drawable.ColorDrawable();
_ep.Initialize(ba,"extpartition");
_extpanel = _ep;
_extsize = _units;
_c.Initialize(_background,_cornerradius);
_ep.setBackground((android.graphics.drawable.Drawable)(_c.getObject()));
_ep.setTag((Object)(_index));
// Example: width 1000, 3 partitions, margin 5, total 2000, units 400 gives 980/(2000/400) = 196; a
// tiny partition is widened to at least 10 pixels.
_internalwidth = (int) ((_mainpanel.getWidth()-(_partitioncount+1)*_margin)/(double)(_totalsize/(double)_units));
if (_internalwidth<10) { 
_internalwidth = (int) (10);};
// Example: start 1200 of 2000 on width 1000 gives 1000/(2000/1200) = 600; a start of 0 divides by
// zero as a double, giving infinity, so the left edge becomes 0.
_lastleft = (int) (_mainpanel.getWidth()/(double)(_totalsize/(double)_start));
int _leftpos = _lastleft+_margin;
// keep the extended partition inside the main panel's right margin
if ((_leftpos+_internalwidth)>(_mainpanel.getWidth()-_margin)) { 
// Example: lastleft 950 gives leftpos 955, and 955+196 passes 995, so the width shrinks to
// 1000-955-5 = 40.
_internalwidth = (int) ((_mainpanel.getWidth()-_leftpos)-(_margin));};
// The panel takes 90% of the main panel height, centered by half of the remaining 10% above it,
// e.g. top 5 and height 90 for a height of 100.
_mainpanel.AddView((android.view.View)(_ep.getObject()),_lastleft+_margin,(int) ((_mainpanel.getHeight()-_mainpanel.getHeight()*0.9)/(double)2),_internalwidth,(int) (_mainpanel.getHeight()*0.9));
// The strip fills the bottom 20% of the partition's height, one margin above its bottom edge and
// one margin in from each side.
_addstrip(_ep,_margin,(int) (_ep.getHeight()-_ep.getHeight()*0.2-_margin),_internalwidth-_margin*2,(int) (_ep.getHeight()*0.2),_strip,_index,"extpartition");
_addlabel(_ep,_sysinfo.SizeToHumanReadable(_units*_unitsize)+__c.CRLF+_des,_margin,_margin,_internalwidth-_margin*2,(int) (_ep.getHeight()-_ep.getHeight()*0.2-_margin*2),__c.Colors.Black,_index,"extpartition");
_ep.setVisible(__c.False);
_partitions.Add((Object)(_ep.getObject()));
return "";
}
/**
 * Creates a hidden colored strip inside the given panel, tags it with nr and appends it to
 * _backgrounds; the event name sends its clicks to the same handler as its partition.
 */
public String  _addstrip(anywheresoftware.b4a.objects.PanelWrapper _panel,int _left,int _top,int _width,int _height,int _color,int _nr,String _eventname) throws Exception{
anywheresoftware.b4a.objects.PanelWrapper _p = null;
anywheresoftware.b4a.objects.drawable.ColorDrawable _b = null;
_p = new anywheresoftware.b4a.objects.PanelWrapper();
_b = new anywheresoftware.b4a.objects.drawable.ColorDrawable();
_p.Initialize(ba,_eventname);
_b.Initialize(_color,_cornerradius);
_p.setBackground((android.graphics.drawable.Drawable)(_b.getObject()));
_p.setTag((Object)(_nr));
_panel.AddView((android.view.View)(_p.getObject()),_left,_top,_width,_height);
_p.setVisible(__c.False);
_backgrounds.Add((Object)(_p.getObject()));
return "";
}
/**
 * Creates a hidden top-aligned label with a transparent background and the shared text size inside
 * the given panel, tags it with nr and appends it to _labels.
 */
public String  _addlabel(anywheresoftware.b4a.objects.PanelWrapper _panel,String _text,int _left,int _top,int _width,int _height,int _color,int _nr,String _eventname) throws Exception{
anywheresoftware.b4a.objects.LabelWrapper _l = null;
anywheresoftware.b4a.objects.drawable.ColorDrawable _c = null;
_l = new anywheresoftware.b4a.objects.LabelWrapper();
_c = new anywheresoftware.b4a.objects.drawable.ColorDrawable();
_l.Initialize(ba,_eventname);
_c.Initialize(__c.Colors.Transparent,_cornerradius);
_l.setBackground((android.graphics.drawable.Drawable)(_c.getObject()));
_l.setTag((Object)(_nr));
_l.setGravity(__c.Gravity.TOP);
_panel.AddView((android.view.View)(_l.getObject()),_left,_top,_width,_height);
_l.setTextColor(_color);
_l.setTextSize((float) (_textsize));
_l.setText(BA.ObjectToCharSequence(_text));
_l.setVisible(__c.False);
_labels.Add((Object)(_l.getObject()));
return "";
}
/**
 * Adds partition number index as a hidden panel with its strip and label, all using the event name
 * "partition"+index so a click on any of them reaches the matching partitionN_click handler.
 */
public String  _addpartition(int _index,long _start,long _units,long _unitsize,String _des,int _background,int _strip) throws Exception{
anywheresoftware.b4a.objects.PanelWrapper _ep = null;
anywheresoftware.b4a.objects.drawable.ColorDrawable _c = null;
int _internalwidth = 0;
_ep = new anywheresoftware.b4a.objects.PanelWrapper();
_c = new anywheresoftware.b4a.objects.drawable.ColorDrawable();
_ep.Initialize(ba,"partition"+BA.NumberToString(_index));
_c.Initialize(_background,_cornerradius);
_ep.setBackground((android.graphics.drawable.Drawable)(_c.getObject()));
_ep.setTag((Object)(_index));
// Example: width 1000, total 2000, units 500, margin 5 gives 1000/(2000/500) - 10 = 240; zero
// units gives infinity in the divisor, so the width is 0 - 10 and is raised to 10.
_internalwidth = (int) (_mainpanel.getWidth()/(double)(_totalsize/(double)_units))-_margin*2;
if (_internalwidth<10) { 
_internalwidth = (int) (10);};
// Example: start 1000 gives (1000/2000)*1000 = 500, so the panel is placed at 505 after the
// margin.
_lastleft = (int) ((_mainpanel.getWidth()/(double)_totalsize)*_start);
_mainpanel.AddView((android.view.View)(_ep.getObject()),_lastleft+_margin,(int) ((_mainpanel.getHeight()-_mainpanel.getHeight()*0.9)/(double)2),_internalwidth,(int) (_mainpanel.getHeight()*0.9));
_addstrip(_ep,_margin,(int) (_ep.getHeight()-_ep.getHeight()*0.2-_margin),_internalwidth-_margin*2,(int) (_ep.getHeight()*0.2),_strip,_index,"partition"+BA.NumberToString(_index));
// The label fills the area above the strip, leaving a margin on every side, and shows the byte
// size (units times unit size) above the description.
_addlabel(_ep,_sysinfo.SizeToHumanReadable(_units*_unitsize)+__c.CRLF+_des,_margin,_margin,_internalwidth-_margin*2,(int) (_ep.getHeight()-_ep.getHeight()*0.2-_margin*2),__c.Colors.Black,_index,"partition"+BA.NumberToString(_index));
_ep.setVisible(__c.False);
_partitions.Add((Object)(_ep.getObject()));
return "";
}
/**
 * Default values; the lists are only created here, and createmainpanel initializes them before
 * use.
 */
public String  _class_globals() throws Exception{
_activity = new anywheresoftware.b4a.objects.ActivityWrapper();
_mainpanel = new anywheresoftware.b4a.objects.PanelWrapper();
_extpanel = new anywheresoftware.b4a.objects.PanelWrapper();
_textsize = (int) (10);
_totalsize = 0L;
_extsize = 0L;
_lastleft = 0;
_partitioncount = 0;
_margin = 0;
_partitions = new anywheresoftware.b4a.objects.collections.List();
_backgrounds = new anywheresoftware.b4a.objects.collections.List();
_labels = new anywheresoftware.b4a.objects.collections.List();
_cornerradius = 0;
_sysinfo = new com.dorravia.utils.SysInfo();
_unitcount = 0;
return "";
}
/**
 * Tears down the whole map; guarded by IsInitialized, so after the main panel object is set to
 * null a second call does nothing and createmainpanel must run again before adding partitions.
 */
public String  _clear() throws Exception{
if (_mainpanel.IsInitialized()) { 
_mainpanel.RemoveAllViews();
// Removes the main panel itself from the activity after removing its child views.
_mainpanel.RemoveView();
if (_partitions.IsInitialized()) { 
_partitions.Clear();};
if (_backgrounds.IsInitialized()) { 
_backgrounds.Clear();};
if (_labels.IsInitialized()) { 
_labels.Clear();};
_mainpanel.setObject((android.view.ViewGroup)(__c.Null));
_lastleft = (int) (0);
 };
return "";
}
/**
 * Ignores touches within one margin of either edge of the extended panel.
 */
public String  _extpartition_touch(int _action,float _x,float _y) throws Exception{
long _position = 0L;
if (_x>_margin && _x<_extpanel.getWidth()-_margin) { 
// maps the touch X position to a unit offset inside the extended partition
_position = (long) ((float)(_x/(double)_extpanel.getWidth())*_extsize);
// Action 1 is the finger-up action, so only a release is reported; example: x 50 on a 200-pixel
// panel with _extsize 400 gives 100 units.
if (_action==1) { 
__c.CallSubDelayed2(ba,(Object)(_mainmodule.getObject()),"extpanel_touched",(Object)(_position));
 };
 };
return "";
}
/**
 * Must run before createmainpanel: innerInitialize resets _activity through class_globals, so the
 * parent activity is stored only afterwards.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.ActivityWrapper _parentactivity) throws Exception{
innerInitialize(_ba);
_activity = _parentactivity;
return "";
}
/**
 * Forwards a main panel click only if the main module has a mainpanel_click sub.
 */
public String  _mainpanel_click() throws Exception{
if (__c.SubExists(ba,(Object)(_mainmodule.getObject()),"mainpanel_click")) { 
__c.CallSubNew(ba,(Object)(_mainmodule.getObject()),"mainpanel_click");
 };
return "";
}
public String  _mainpanel_touch(int _action,float _x,float _y) throws Exception{
long _position = 0L;
// Only the vertical band from 5% to 95% of the panel height counts as a hit.
if (_y>_mainpanel.getHeight()*0.05 && _y<_mainpanel.getHeight()*0.95) { 
// maps the touch X position to a unit offset on the main panel
_position = (long) ((float)(__c.Round(_x)/(double)(_mainpanel.getWidth()-_margin*2))*_unitcount);
// Example: x 500 on width 1010 with margin 5 and 2000 units gives 500/1000*2000 = 1000; the
// position is only sent on finger-up.
if (_action==1) { 
__c.CallSubDelayed2(ba,(Object)(_mainmodule.getObject()),"mainpanel_touched",(Object)(_position));
 };
 };
return "";
}
/**
 * Partition click handlers exist for numbers 1 through 23; each forwards its own number to
 * partition_click if the main module has that sub.
 */
public String  _partition10_click() throws Exception{
if (__c.SubExists(ba,(Object)(_mainmodule.getObject()),"partition_click")) { 
__c.CallSubNew2(ba,(Object)(_mainmodule.getObject()),"partition_click",(Object)(10));
 };
return "";
}
public String  _partition11_click() throws Exception{
if (__c.SubExists(ba,(Object)(_mainmodule.getObject()),"partition_click")) { 
__c.CallSubNew2(ba,(Object)(_mainmodule.getObject()),"partition_click",(Object)(11));
 };
return "";
}
public String  _partition12_click() throws Exception{
if (__c.SubExists(ba,(Object)(_mainmodule.getObject()),"partition_click")) { 
__c.CallSubNew2(ba,(Object)(_mainmodule.getObject()),"partition_click",(Object)(12));
 };
return "";
}
public String  _partition13_click() throws Exception{
if (__c.SubExists(ba,(Object)(_mainmodule.getObject()),"partition_click")) { 
__c.CallSubNew2(ba,(Object)(_mainmodule.getObject()),"partition_click",(Object)(13));
 };
return "";
}
public String  _partition14_click() throws Exception{
if (__c.SubExists(ba,(Object)(_mainmodule.getObject()),"partition_click")) { 
__c.CallSubNew2(ba,(Object)(_mainmodule.getObject()),"partition_click",(Object)(14));
 };
return "";
}
public String  _partition15_click() throws Exception{
if (__c.SubExists(ba,(Object)(_mainmodule.getObject()),"partition_click")) { 
__c.CallSubNew2(ba,(Object)(_mainmodule.getObject()),"partition_click",(Object)(15));
 };
return "";
}
public String  _partition16_click() throws Exception{
if (__c.SubExists(ba,(Object)(_mainmodule.getObject()),"partition_click")) { 
__c.CallSubNew2(ba,(Object)(_mainmodule.getObject()),"partition_click",(Object)(16));
 };
return "";
}
public String  _partition17_click() throws Exception{
if (__c.SubExists(ba,(Object)(_mainmodule.getObject()),"partition_click")) { 
__c.CallSubNew2(ba,(Object)(_mainmodule.getObject()),"partition_click",(Object)(17));
 };
return "";
}
public String  _partition18_click() throws Exception{
if (__c.SubExists(ba,(Object)(_mainmodule.getObject()),"partition_click")) { 
__c.CallSubNew2(ba,(Object)(_mainmodule.getObject()),"partition_click",(Object)(18));
 };
return "";
}
public String  _partition19_click() throws Exception{
if (__c.SubExists(ba,(Object)(_mainmodule.getObject()),"partition_click")) { 
__c.CallSubNew2(ba,(Object)(_mainmodule.getObject()),"partition_click",(Object)(19));
 };
return "";
}
public String  _partition1_click() throws Exception{
if (__c.SubExists(ba,(Object)(_mainmodule.getObject()),"partition_click")) { 
__c.CallSubNew2(ba,(Object)(_mainmodule.getObject()),"partition_click",(Object)(1));
 };
return "";
}
public String  _partition20_click() throws Exception{
if (__c.SubExists(ba,(Object)(_mainmodule.getObject()),"partition_click")) { 
__c.CallSubNew2(ba,(Object)(_mainmodule.getObject()),"partition_click",(Object)(20));
 };
return "";
}
public String  _partition21_click() throws Exception{
if (__c.SubExists(ba,(Object)(_mainmodule.getObject()),"partition_click")) { 
__c.CallSubNew2(ba,(Object)(_mainmodule.getObject()),"partition_click",(Object)(21));
 };
return "";
}
public String  _partition22_click() throws Exception{
if (__c.SubExists(ba,(Object)(_mainmodule.getObject()),"partition_click")) { 
__c.CallSubNew2(ba,(Object)(_mainmodule.getObject()),"partition_click",(Object)(22));
 };
return "";
}
public String  _partition23_click() throws Exception{
if (__c.SubExists(ba,(Object)(_mainmodule.getObject()),"partition_click")) { 
__c.CallSubNew2(ba,(Object)(_mainmodule.getObject()),"partition_click",(Object)(23));
 };
return "";
}
public String  _partition2_click() throws Exception{
if (__c.SubExists(ba,(Object)(_mainmodule.getObject()),"partition_click")) { 
__c.CallSubNew2(ba,(Object)(_mainmodule.getObject()),"partition_click",(Object)(2));
 };
return "";
}
public String  _partition3_click() throws Exception{
if (__c.SubExists(ba,(Object)(_mainmodule.getObject()),"partition_click")) { 
__c.CallSubNew2(ba,(Object)(_mainmodule.getObject()),"partition_click",(Object)(3));
 };
return "";
}
public String  _partition4_click() throws Exception{
if (__c.SubExists(ba,(Object)(_mainmodule.getObject()),"partition_click")) { 
__c.CallSubNew2(ba,(Object)(_mainmodule.getObject()),"partition_click",(Object)(4));
 };
return "";
}
public String  _partition5_click() throws Exception{
if (__c.SubExists(ba,(Object)(_mainmodule.getObject()),"partition_click")) { 
__c.CallSubNew2(ba,(Object)(_mainmodule.getObject()),"partition_click",(Object)(5));
 };
return "";
}
public String  _partition6_click() throws Exception{
if (__c.SubExists(ba,(Object)(_mainmodule.getObject()),"partition_click")) { 
__c.CallSubNew2(ba,(Object)(_mainmodule.getObject()),"partition_click",(Object)(6));
 };
return "";
}
public String  _partition7_click() throws Exception{
if (__c.SubExists(ba,(Object)(_mainmodule.getObject()),"partition_click")) { 
__c.CallSubNew2(ba,(Object)(_mainmodule.getObject()),"partition_click",(Object)(7));
 };
return "";
}
public String  _partition8_click() throws Exception{
if (__c.SubExists(ba,(Object)(_mainmodule.getObject()),"partition_click")) { 
__c.CallSubNew2(ba,(Object)(_mainmodule.getObject()),"partition_click",(Object)(8));
 };
return "";
}
public String  _partition9_click() throws Exception{
if (__c.SubExists(ba,(Object)(_mainmodule.getObject()),"partition_click")) { 
__c.CallSubNew2(ba,(Object)(_mainmodule.getObject()),"partition_click",(Object)(9));
 };
return "";
}
/**
 * Recolors partition nr; -1 for any color skips it, and nr 0 repaints the main panel background.
 */
public String  _setcolors(int _nr,int _background,int _stripcolor,int _fontcolor) throws Exception{
anywheresoftware.b4a.objects.PanelWrapper _p = null;
anywheresoftware.b4a.objects.drawable.ColorDrawable _c = null;
anywheresoftware.b4a.objects.drawable.ColorDrawable _s = null;
anywheresoftware.b4a.objects.LabelWrapper _l = null;
_p = new anywheresoftware.b4a.objects.PanelWrapper();
_c = new anywheresoftware.b4a.objects.drawable.ColorDrawable();
_s = new anywheresoftware.b4a.objects.drawable.ColorDrawable();
_l = new anywheresoftware.b4a.objects.LabelWrapper();
// -1 leaves the respective color unchanged
if (_background!=-1) { 
_c.Initialize(_background,_cornerradius);
_p.setObject((android.view.ViewGroup)(_partitions.Get(_nr)));
_p.setBackground((android.graphics.drawable.Drawable)(_c.getObject()));
 };
// The strip color needs nr above 0, because index 0 of _backgrounds is the main panel, not a
// strip.
if (_stripcolor!=-1 && _nr>0) { 
_s.Initialize(_stripcolor,_cornerradius);
_p.setObject((android.view.ViewGroup)(_backgrounds.Get(_nr)));
_p.setBackground((android.graphics.drawable.Drawable)(_s.getObject()));
 };
if (_nr>0) { 
if (_fontcolor!=-1) { 
// Labels have no entry for the main panel, hence nr-1.
_l.setObject((android.widget.TextView)(_labels.Get(_nr-1)));
_l.setTextColor(_fontcolor);
 };};
return "";
}
/**
 * Sets the unit total used for scaling, the partition count used for extended widths, and the
 * pixel margin.
 */
public String  _setsizes(long _units,int _partitioncount2,int _margin2) throws Exception{
_unitcount = (int) (_units);
_totalsize = _units;
_partitioncount = _partitioncount2;
_margin = _margin2;
return "";
}
/**
 * Creates the hidden main panel on the activity, initializes the three lists and stores the corner
 * radius used by every later drawable, so it must run before any add.
 */
public String  _createmainpanel(int _left,int _top,int _width,int _height,int _color,int _cornerradius2) throws Exception{
anywheresoftware.b4a.objects.PanelWrapper _p = null;
anywheresoftware.b4a.objects.drawable.ColorDrawable _b = null;
_p = new anywheresoftware.b4a.objects.PanelWrapper();
_b = new anywheresoftware.b4a.objects.drawable.ColorDrawable();
_partitions.Initialize();
_backgrounds.Initialize();
_labels.Initialize();
_p.Initialize(ba,"mainpanel");
_cornerradius = _cornerradius2;
_b.Initialize(_color,_cornerradius);
_p.setBackground((android.graphics.drawable.Drawable)(_b.getObject()));
_activity.AddView((android.view.View)(_p.getObject()),_left,_top,_width,_height);
_p.setVisible(__c.False);
_p.setEnabled(__c.True);
_mainpanel = _p;
// index 0 of both lists is the main panel itself
_partitions.Add((Object)(_mainpanel.getObject()));
_backgrounds.Add((Object)(_mainpanel.getObject()));
return "";
}
/**
 * Rebuilds the label text one character per line, e.g. "AB" becomes "A", CRLF, "B", CRLF; an empty
 * string leaves the text empty because the loop limit is -1.
 */
public String  _setverticaltext(anywheresoftware.b4a.objects.LabelWrapper _l,String _label) throws Exception{
String _oldt = "";
int _i = 0;
_oldt = "";
_i = 0;
_l.setText(BA.ObjectToCharSequence(""));
// one character per line
{
final int step4 = 1;
final int limit4 = (int) (_label.length()-1);
_i = 0 ;
for (;_i <= limit4 ;_i = _i + step4 ) {
_oldt = _l.getText();
_l.setText(BA.ObjectToCharSequence(_oldt+_label.substring(_i,_i+1)+__c.CRLF));
 }
};
return "";
}
/**
 * Shows or hides partition nr, enabling it only while visible; each lookup has its own try, so an
 * out-of-range index (such as label index -1 for nr 0) is recorded as the last exception without
 * skipping the other views.
 */
public String  _setpartitionvisible(int _nr,boolean _visible) throws Exception{
anywheresoftware.b4a.objects.PanelWrapper _p = null;
anywheresoftware.b4a.objects.LabelWrapper _l = null;
_p = new anywheresoftware.b4a.objects.PanelWrapper();
_l = new anywheresoftware.b4a.objects.LabelWrapper();
try {
_p.setObject((android.view.ViewGroup)(_partitions.Get(_nr)));
if (_p.IsInitialized()) { 
_p.setVisible(_visible);};
if (_p.IsInitialized()) { 
_p.setEnabled(_visible);};
 } 
       catch (Exception e7) {
			ba.setLastException(e7); };
try {
_p.setObject((android.view.ViewGroup)(_backgrounds.Get(_nr)));
if (_p.IsInitialized()) { 
_p.setVisible(_visible);};
if (_p.IsInitialized()) { 
_p.setEnabled(_visible);};
 } 
       catch (Exception e12) {
			ba.setLastException(e12); };
try {
_l.setObject((android.widget.TextView)(_labels.Get(_nr-1)));
if (_l.IsInitialized()) { 
_l.setVisible(_visible);};
if (_l.IsInitialized()) { 
_l.setEnabled(_visible);};
 } 
       catch (Exception e17) {
			ba.setLastException(e17); };
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
// Only MAINPANEL_CLICK is dispatched here; any other name returns SubNotFound.
return BA.fastSubCompare(sub, "MAINPANEL_CLICK") ? _mainpanel_click() : BA.SubDelegator.SubNotFound;
}
}
