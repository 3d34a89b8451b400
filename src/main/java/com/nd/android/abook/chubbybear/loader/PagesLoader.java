/*
 * Parses an XML asset that describes numbered pages of frames, plus one shared list of on-screen
 * controls, then serves those pages in document order through a cursor. The android.sax listeners
 * registered in initHandler fill Frame objects as the parser passes start and end tags. They pass
 * context to each other through mutable fields: curPage, type, frs, bms and bmCount, so each
 * handler depends on the tags before it having already run. Page order goes into pageTokenList,
 * frame lists into pagesMap, and per-page audio and action text into two maps keyed by the page's
 * num attribute. getFrameResources, last and next move curpageNum and refresh theAudio and
 * theActionId, which the getters then return.
 */
package com.nd.android.abook.chubbybear.loader;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Log;
import android.util.Xml;
import android.util.Xml.Encoding;

import com.nd.android.abook.chubbybear.Global;
import com.nd.android.abook.chubbybear.actionview.bean.ActionIds;
import com.nd.android.abook.chubbybear.actionview.bean.ClickRegion;
import com.nd.android.abook.chubbybear.actionview.bean.Frame;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * XML资源加载器以及相关资源获取
 */
public final class PagesLoader {
	/**
	 * A click body must split on commas into exactly four parts: x, y, width and height.
	 */
	private static final int CLICK_REGION_NUM = 4;
	private static final String DOT = ",";
	/**
	 * A coor body must split into exactly two parts, x and y.
	 */
	private static final int COORS_NUM = 2;
	private static final int OFFSET_NUM = 2;
	
	/**
	 * These elements form a fixed path tree, and android.sax fires a listener only at its exact
	 * path, so a "bm" fires bm only under pages/page/frame/bitmaps and c_bm only under
	 * pages/controls/control/bitmaps.
	 */
	private RootElement pages;
	private Element page;
	private Element frame;
	private Element bitmap;
	private Element bitmaps;
	private Element bmseries;
	private Element bm;
	private Element coor;
	private Element click;
	private Element duration;
	private Element offset;
	private Element time;
	private Element audio;
	private Element media;
	private Element action;
	private Element controls;
	private Element control;
	private Element c_actionId;
	private Element c_bitmaps;
	private Element c_bm;
	private Element c_coor;
	private Element language;
	private Element actionId;
	private Element actionIds;
	private Element left;
	private Element right;
	private Element c_bitmap;
	private Element velocity;
	private Element target;
	
	/*当前解析的page number*/
	private String curPage = "error";
	/*bms序列中下一个待填充的位置*/
	private int bmCount;
	/*bitmap序列，长度由此frame中的bitmaps len属性决定*/
	private String[] bms;
	/*当前页的音频URI*/
	private String theAudio;
	/*当前页的背景动作id*/
	private String theActionId;
	/*当前解析的frame类型:-1(invalid)*/
	private int type = -1;
	/*当前页的frame列表*/
	private List<Frame> framesList;
	/*页内封装的frame对象*/
	private Frame frs;
	/*界面按钮资源列表*/
	private List<Frame> controlsList;
	/*Action identification*/
	private ActionIds ids;
	
	/*all pages save here*/
	private Map<String, List<Frame>> pagesMap;
	/*音频URI Map*/
	private Map<String, String> audioMap;
	/*背景动作id Map*/
	private Map<String, String> actionMap;
	/*解析出来的page number编码词*/
	private List<String> pageTokenList;
	/*记录当前读取到的pageNumber*/
	private int curpageNum;
	
	/**
	 * read the xml pages resource file
	 */
	public PagesLoader(String xmlPageFile) throws FileNotFoundException, IOException, SAXException {
		// init must run first, because parse feeds the RootElement and listeners that init builds.
		init();
		parse(xmlPageFile);
	}

	public void parse(String xmlPageFile) throws FileNotFoundException, IOException, SAXException {
		// The asset is resolved through the global Context's AssetManager, and parsing again
		// appends to the same maps and lists.
		InputStream is = Global.gContext.getAssets().open(xmlPageFile);
		/*parse it*/
		try {
			Xml.parse(is, Encoding.UTF_8, pages.getContentHandler());
		} finally {
			// The stream is closed even when parsing throws, and the IOException or SAXException
			// still reaches the caller.
			is.close();
		}
	}
	
	private void init() {
		initNew();
		initHandler();
		pagesMap = new HashMap<String, List<Frame>>();
		audioMap = new HashMap<String, String>();
		actionMap = new HashMap<String, String>();
		pageTokenList = new ArrayList<String>();
		controlsList = new ArrayList<Frame>();
		// The value -1 means no page has been fetched yet, so next first moves to index 0.
		curpageNum = -1;
	}

	private void initNew() {
		pages = new RootElement("pages");
		page = pages.getChild("page");
		frame = page.getChild("frame");
		bitmap = frame.getChild("bitmap");
		bitmaps = frame.getChild("bitmaps");
		bmseries = frame.getChild("bmseries");
		bm = bitmaps.getChild("bm");
		coor = frame.getChild("coor");
		click = frame.getChild("click");
		duration = frame.getChild("duration");
		offset = frame.getChild("offset");
		time = frame.getChild("time");
		audio = frame.getChild("audio");
		media = page.getChild("media");
		action = page.getChild("action");
		controls = pages.getChild("controls");
		control = controls.getChild("control");
		c_actionId = control.getChild("actionId");
		c_bitmaps = control.getChild("bitmaps");
		c_bm = c_bitmaps.getChild("bm");
		c_coor = control.getChild("coor");
		
		language = frame.getChild("language");
		actionId = frame.getChild("actionId");
		actionIds = frame.getChild("actionIds");
		left = actionIds.getChild("left");
		right = actionIds.getChild("right");
		c_bitmap = control.getChild("bitmap");
		velocity = frame.getChild("velocity");
		target = frame.getChild("target");
	}
	
	private void initHandler() {
		pages.setEndElementListener(new EndElementListener(){
			public void end() {
				// Runs once at the closing pages tag and publishes how many page tags were seen,
				// counting duplicates of the same num.
				Global.PAGE_NUM = pageTokenList.size();
			}});
		page.setStartElementListener(new StartElementListener(){
			public void start(Attributes attributes) {
				startPage(attributes);
			}});
		page.setEndElementListener(new EndElementListener(){
			public void end() {
				endPage();
			}});
		frame.setStartElementListener(new StartElementListener(){
			public void start(Attributes attributes) {
				startFrame(attributes);
			}});
		frame.setEndElementListener(new EndElementListener(){
			public void end() {
				endFrame();
			}});
		bmseries.setStartElementListener(new StartElementListener(){
			public void start(Attributes attributes) {
				startBmseries(attributes);
			}});
		bitmaps.setStartElementListener(new StartElementListener(){
			public void start(Attributes attributes) {
				startBitmaps(attributes);
			}});
		bitmaps.setEndElementListener(new EndElementListener(){
			public void end() {
				endBitmaps();
			}});
		
		c_bitmaps.setStartElementListener(new StartElementListener(){
			public void start(Attributes attributes) {
				startBitmaps(attributes);
			}});
		c_bitmaps.setEndElementListener(new EndElementListener(){
			public void end() {
				endBitmaps();
			}});
		bitmap.setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				if (null != frs) {
					frs.aFrameName = body;
				}
			}});
		bm.setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				if (assertType()&&null!=bms) {
					// bms has exactly len slots, so a bitmaps element needs a len at least equal
					// to its number of bm children, or this store goes past the end of the array.
					bms[bmCount++] = body;
				}
			}});
		c_bm.setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				if (assertType()&&null!=bms) {
					bms[bmCount++] = body;
				}
			}});
		coor.setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				endCoor(body);
			}});
		c_coor.setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				endCoor(body);
			}});
		click.setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				endClick(body);
			}});
		duration.setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				endDuration(body);
			}});
		offset.setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				endOffset(body);
			}});
		time.setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				endTime(body);
			}});
		audio.setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				if (null != frs)
					frs.soundPath = body;
			}});
		media.setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				audioMap.put(curPage, body);
			}});
		action.setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				actionMap.put(curPage, body);
			}});
		controls.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				// Control frames are built through the same startFrame, which needs curPage to
				// differ from "error".
				curPage = "999";
			}});
		control.setStartElementListener(new StartElementListener(){
			@Override
			public void start(Attributes attributes) {
				startFrame(attributes);  //these codes are exactly the same with frame.
			}});
		control.setEndElementListener(new EndElementListener(){
			@Override
			public void end() {
				// Adds the frame without checking type, so a control whose type or coor failed to
				// parse is still listed.
				controlsList.add(frs);
			}});
		c_actionId.setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				// Unlike the frame-level actionId handler, this one does not check frs for null,
				// and a body that is not a number throws NumberFormatException out of the parse.
				frs.actionId = Integer.parseInt(body);
			}});
		language.setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				if (null != frs)
					frs.language = body;
			}});
		actionId.setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				if (null != frs)
					frs.actionId = Integer.parseInt(body);
			}});
		actionIds.setStartElementListener(new StartElementListener(){
			@Override
			public void start(Attributes attributes) {
				// A fresh ActionIds is made for each actionIds tag, so left and right write into
				// the object that the end listener then attaches to frs.
				ids = new ActionIds();
			}});
		actionIds.setEndElementListener(new EndElementListener(){
			@Override
			public void end() {
				if (null != frs)
					frs.ids = ids;
			}});
		left.setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				ids.left = Integer.parseInt(body);
			}});
		right.setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				ids.right = Integer.parseInt(body);
			}});
		c_bitmap.setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				if (null != frs)
					frs.aFrameName = body;
			}});
		velocity.setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				if (null != frs)
					frs.velocity = Integer.parseInt(body);
			}});
		target.setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				if (null != frs)
					frs.target = Float.parseFloat(body);
			}});
	}

	private boolean assertType() {
		// Returns true only while the current frame's type attribute parsed and no later check has
		// voided it.
		return -1!=type;
	}

	private void startBmseries(Attributes attributes) {
		if (assertType()) {
			//bmseries属性len，name
			try {
				int len = Integer.parseInt(attributes.getValue("len"));
				String name = attributes.getValue("name");
				if (null != frs) {
					frs.bmseriesName = name;
					// Only a missing or non-numeric len voids the frame here; the name is stored
					// as given, even when null.
					frs.bmseriesLen = len;
				}
			} catch (Exception e) {
				e.printStackTrace();
				type = -1;
				Log.e("com.nd.android.abook.chubbybear", "invalid length of bmseries");
			}
		}
	}
	
	private void endTime(String body) {
		if (assertType()) {
			try {
				int time = Integer.parseInt(body);
				if (null != frs)
					frs.time = time;
			} catch (Exception e) {
				e.printStackTrace();
				// A bad time value is only logged and leaves type unchanged, so the frame is still
				// kept.
				Log.e("com.nd.android.abook.chubbybear", "invalid time! Page:" + curPage);
			}
		}
	}

	private void endOffset(String body) {
		if (assertType()) {
			// A body such as "5,-3" gives offX 5 and offY -3; any other number of parts is logged
			// and ignored without voiding the frame.
			String[] offsets = body.split(DOT);
			if (OFFSET_NUM != offsets.length) {
				Log.e("com.nd.android.abook.chubbybear", "invalid offset! Page:" + curPage);
			} else {
				try {
					float x = Float.parseFloat(offsets[0]);
					float y = Float.parseFloat(offsets[1]);
					if (null != frs) {
						frs.offX = x;
						frs.offY = y;						
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("com.nd.android.abook.chubbybear", "invalid offset! Page:" + curPage);
				}
			}
		}
	}

	private void endDuration(String body) {
		if (assertType()) {
			try {
				int duration = Integer.parseInt(body);
				if (null != frs) {
					frs.duration = duration;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("com.nd.android.abook.chubbybear", "invalid duration length! Page:" + curPage);
			}
		}
	}

	private void endClick(String body) {
		if (assertType()) {
			String[] clicks = body.split(DOT);
			if (CLICK_REGION_NUM != clicks.length) {
				Log.e("com.nd.android.abook.chubbybear", "invalid click region! Page:" + curPage);
			} else {
				try {
					float x = Float.parseFloat(clicks[0]);
					float y = Float.parseFloat(clicks[1]);
					float width = Float.parseFloat(clicks[2]);
					float height = Float.parseFloat(clicks[3]);
					// The stored region turns width and height into a far corner: "10,20,30,40"
					// becomes (10, 20) to (40, 60).
					ClickRegion cr = new ClickRegion(x, y, 
							x + width, y + height);
					if (null != frs)
						frs.clickRegion = cr;
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("com.nd.android.abook.chubbybear", "invalid click region! Page:" + curPage);
				}
			}
		}
	}

	/**
	 * This handler serves both frame and control coor tags, and it is the only one that voids the
	 * frame both on a wrong part count and on a bad number.
	 */
	private void endCoor(String body) {
		if (assertType()) {
			String[] coors = body.split(DOT);
			if (coors.length != COORS_NUM) {
				Log.e("com.nd.android.abook.chubbybear", "invalid coor num! Page:" + curPage);
				type = -1;
			} else {
				try {
					float x = Float.parseFloat(coors[0]);
					float y = Float.parseFloat(coors[1]);
					if (null != frs) {
						frs.X = x;
						frs.Y = y;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("com.nd.android.abook.chubbybear", "invalid coor value! Page:" + curPage);
					type = -1;
				}
			}
		}
	}
	
	private void endPage() {
		if ("error".equals(curPage)) {
			Log.e("com.nd.android.abook.chubbybear", "invalid page in content resource!");
		} else {
			// A repeated page num replaces the earlier frame list in pagesMap, while pageTokenList
			// keeps both entries, so both positions return the later list.
			pagesMap.put(curPage, framesList);
			Log.i("com.nd.android.abook.chubbybear", "Loaded a page " + curPage);
			// Resetting curPage stops media, action and frame tags from being attached to a
			// finished page.
			curPage = "error";
		}
	}

	private void startFrame(Attributes attributes) {
		if (!"error".equals(curPage)) {
			// The new Frame is assigned before the type is parsed, so a frame with a bad type
			// still takes the handlers that only check frs for null.
			frs = new Frame();
			try {
				type = Integer.parseInt(attributes.getValue("type"));
				frs.type = type;
			} catch (Exception e) {
				e.printStackTrace();				
				type = -1;
			}
		}
	}
	
	private void endFrame() {
		if (-1 == type) {
			Log.e("com.nd.android.abook.chubbybear", "invalid type of frame!");
		} else {
			framesList.add(frs);
			// Resetting type here lets the next frame start from the invalid state until its own
			// type parses.
			type = -1;
		}
	}
	
	private void startPage(Attributes attributes) {
		framesList = new ArrayList<Frame>();
		// The page's frame list is created before any frame tag, so endFrame always has a list to
		// add to.
		curPage = attributes.getValue("num");
		pageTokenList.add(curPage);
	}
	
	private void startBitmaps(Attributes attributes) {
		if (assertType()) {
			//根据bitmaps的属性len分配bitmaps序列
			try {
				int len = Integer.parseInt(attributes.getValue("len"));
				// A new array is allocated for each bitmaps element, so frames never share one
				// name array.
				bms = new String[len];
				bmCount = 0;
			} catch (Exception e) {
				e.printStackTrace();
				type = -1;
				Log.e("com.nd.android.abook.chubbybear", "invalid length of bitmaps");
			}
		}
	}
	
	private void endBitmaps() {
		if (assertType()) {
			//bitmaps结束，设置frs的bitmaps
			if (null != frs) {
				// The array is handed over as it is, so any slots that no bm filled stay null.
				frs.framesName = bms;
			}
		}
	}
	
	public List<Frame> getFrameResources(int pageNum) {
		// pageNum is a position in document order, not the num attribute; a value outside 0 to
		// size minus 1 throws IndexOutOfBoundsException.
		String curPage = pageTokenList.get(pageNum);
		List<Frame> result = pagesMap.get(curPage);
		
		if (null == result) {
			Log.e("com.nd.android.abook.chubbybear", "Error page, can't get resources! page:"+curPage);
			// On a miss the cursor and the cached audio and action keep their earlier values.
			return null;
		}
		
		/*has audio & actionId?*/
		theAudio = audioMap.get(curPage);
		theActionId = actionMap.get(curPage);
		
		// Moving the cursor only after a successful lookup keeps last, next and curPage in step
		// with what was returned.
		curpageNum = pageNum;
		Log.i("com.nd.android.abook.chubbybear", "return page resources, page:"+curPage);
		return result;
	}
	
	public boolean hasLast() {
		// Before any page has been fetched, curpageNum is -1, and there is no previous page either.
		return curpageNum > 0;
	}
	
	public List<Frame> last() {
		if (curpageNum <= 0)
			return null;
		// The cursor is moved before the lookup, so the returned list is the earlier page's, and
		// theAudio and theActionId follow it.
		String curPage = pageTokenList.get(--curpageNum);
		List<Frame> result = pagesMap.get(curPage);
		/*has audio & actionId?*/
		theAudio = audioMap.get(curPage);
		theActionId = actionMap.get(curPage);
		return result;
	}
	
	public List<Frame> next() {
		// With no pages, size minus 1 is -1, which equals the starting cursor, so next returns
		// null at once.
		if (curpageNum == pageTokenList.size()-1)
			return null;
		String curPage = pageTokenList.get(++curpageNum);
		List<Frame> result = pagesMap.get(curPage);
		/*has audio & actionId?*/
		theAudio = audioMap.get(curPage);
		theActionId = actionMap.get(curPage);
		return result;
	}
	
	public boolean hasNext() {
		// Also returns false on an empty document, since the starting -1 then equals size minus 1.
		return curpageNum != pageTokenList.size()-1;
	}
	
	/**
	 * return current pageNum
	 */
	public String curPage() {
		// Throws IndexOutOfBoundsException before any page is fetched, because curpageNum is still
		// -1.
		return pageTokenList.get(curpageNum);
	}
	
	public List<Frame> getControls() {
		// Returns the loader's own list, so changes a caller makes to it are seen by later
		// callers.
		return controlsList;
	}

	public String getTheAudio() {
		// Reflects the page last returned by getFrameResources, last or next, and is null when
		// that page had no media tag.
		return theAudio;
	}

	public String getTheActionId() {
		// Returns the raw action tag text of the current page, unparsed, or null when the page had
		// none.
		return theActionId;
	}

}
