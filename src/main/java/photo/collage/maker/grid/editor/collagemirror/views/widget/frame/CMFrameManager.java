/*
 * Each instance describes one frame group: an icon id, a logo file name, its list of CMFrambean
 * pieces, and download, ad and purchase flags with display color, name and size. A single lazily
 * built instance reads the asset cmjson/cmframer/framerRefresh.json. It parses the file into a map
 * from id string to piece list, then builds two fixed, ordered lists of groups from chosen keys.
 * getlistlogo and getlistGala rebuild their list when an earlier build left it null. Group
 * instances are made only by the private constructors, so every group comes from these two builds.
 */
package photo.collage.maker.grid.editor.collagemirror.views.widget.frame;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import photo.collage.maker.grid.editor.collagemirror.application.CMFotoCollageApplication;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;

public class CMFrameManager implements CMBACK {
	private int icon_id;
	private String stringlogo;
	private ArrayList<CMFrambean> stringinfo;
	private boolean isDown, isShowAd, isBuy, isOnline;
	/**
	 * The shared instance made by getManager. Group entries inside the lists are separate
	 * instances whose own list fields stay null.
	 */
	private static CMFrameManager manager;
	private List<CMFrameManager> frameManagerList;
	private List<CMFrameManager> frameManagerListGala;
	public final static String Framerspkey = "frameradshow";
	private String ADKey;
	private String color;
	private String name;
	private String size;
	private String buyKey;
	private String price;

	/**
	 * The logo name is the icon id plus ".png", so icon 12 gives "12.png". isOnline starts false
	 * in every constructor.
	 */
	private CMFrameManager(int icon_id, ArrayList<CMFrambean> stringinfo, boolean isDown) {
		super();
		this.icon_id = icon_id;
		this.stringlogo = icon_id + ".png";
		this.stringinfo = stringinfo;
		this.isDown = isDown;
		this.isOnline = false;
	}

	private CMFrameManager(int icon_id, ArrayList<CMFrambean> stringinfo, boolean isDown, boolean isShowAd, String Ad) {
		super();
		this.icon_id = icon_id;
		this.stringlogo = icon_id + ".png";
		this.stringinfo = stringinfo;
		this.isDown = isDown;
		this.isOnline = false;
		this.isShowAd = isShowAd;
		ADKey = Ad;
	}

	/**
	 * Unlike the constructor below, this one fills ADKey and leaves buyKey and price null.
	 */
	private CMFrameManager(int icon_id, ArrayList<CMFrambean> stringinfo, boolean isDown, boolean isShowAd,
						   boolean isBuy, String Ad, String color, String name, String size) {
		super();
		this.icon_id = icon_id;
		this.stringlogo = icon_id + ".png";
		this.stringinfo = stringinfo;
		this.isDown = isDown;
		this.isOnline = false;
		this.isShowAd = isShowAd;
		ADKey = Ad;
		this.isBuy = isBuy;
		this.color = color;
		this.name = name;
		this.size = size;
	}

	private CMFrameManager(int icon_id, ArrayList<CMFrambean> stringinfo, boolean isDown, boolean isShowAd,
						   boolean isBuy, String buykey, String price, String color, String name, String size) {
		super();
		this.icon_id = icon_id;
		this.stringlogo = icon_id + ".png";
		this.stringinfo = stringinfo;
		this.isDown = isDown;
		this.isOnline = false;
		this.isShowAd = isShowAd;
		buyKey = buykey;
		this.isBuy = isBuy;
		this.color = color;
		this.name = name;
		this.size = size;
		this.price = price;
	}

	/**
	 * Icon id 0 maps to the logo "noframer.png" instead of "0.png". isDown is always false here.
	 */
	private CMFrameManager(int icon_id, ArrayList<CMFrambean> stringinfo, boolean isShowAd, String Ad, String color,
						   String name, String size) {
		super();
		this.icon_id = icon_id;
		if (this.icon_id == 0) {
			stringlogo = "noframer.png";
		} else {
			stringlogo = icon_id + ".png";
		}
		this.stringinfo = stringinfo;
		this.isDown = false;
		this.isOnline = false;
		this.isShowAd = isShowAd;
		ADKey = Ad;
		this.name = name;
		this.size = size;
		this.color = color;
	}

	private CMFrameManager(int icon_id, ArrayList<CMFrambean> stringinfo) {
		super();
		this.icon_id = icon_id;
		if (this.icon_id == 0) {
			stringlogo = "noframer.png";
		} else {
			stringlogo = icon_id + ".png";
		}
		this.stringinfo = stringinfo;
		this.isDown = false;
		this.isOnline = false;
	}

	/**
	 * The method and the inner block both lock the class object. The first caller does the asset
	 * read and JSON parse on its own thread.
	 */
	public static synchronized CMFrameManager getManager() {
		synchronized (CMFrameManager.class) {
			if (manager == null) {
				manager = new CMFrameManager();
			}
			return manager;
		}
	}

	private CMFrameManager() {
		init();
		initGala();
	}

	/**
	 * Lines are joined with no separator, which still yields valid JSON because JSON never needs
	 * raw line breaks. The TypeToken keeps the generic map and list types for Gson. A null or
	 * empty map, or any exception, returns early and leaves frameManagerList null.
	 */
	private void init() {
		try {
			StringBuilder builder = new StringBuilder();
			Reader reader = new InputStreamReader(
					CMFotoCollageApplication.context.getAssets().open("cmjson/cmframer/framerRefresh.json"));
			BufferedReader bufferedReader = new BufferedReader(reader);
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				builder.append(line);
			}
			String json = builder.toString();
			reader.close();
			bufferedReader.close();
			Map<String, ArrayList<CMFrambean>> map = fromToJson(json,
					new TypeToken<Map<String, ArrayList<CMFrambean>>>() {
					}.getType());
			if (map == null || map.size() == 0) {
				return;
			}
			frameManagerList = new ArrayList<>();
			// The first entry has icon 0 and no piece list. A key missing from the map also gives
			// an entry whose piece list is null.
			frameManagerList.add(new CMFrameManager(0, null));
			frameManagerList.add(new CMFrameManager(10, map.get("10")));
			frameManagerList.add(new CMFrameManager(11, map.get("11")));
			frameManagerList.add(new CMFrameManager(12, map.get("12")));
			frameManagerList.add(new CMFrameManager(13, map.get("13")));
			frameManagerList.add(new CMFrameManager(14, map.get("14")));
			frameManagerList.add(new CMFrameManager(1, map.get("1")));
			frameManagerList.add(new CMFrameManager(4, map.get("4")));
			frameManagerList.add(new CMFrameManager(5, map.get("5")));
			frameManagerList.add(new CMFrameManager(8, map.get("8")));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Re-reads and re-parses the same asset on its own instead of sharing init's map. The same
	 * early return on a null or empty map leaves frameManagerListGala null.
	 */
	private void initGala() {
		try {
			StringBuilder builder = new StringBuilder();
			Reader reader = new InputStreamReader(
					CMFotoCollageApplication.context.getAssets().open("cmjson/cmframer/framerRefresh.json"));
			BufferedReader bufferedReader = new BufferedReader(reader);
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				builder.append(line);
			}
			String json = builder.toString();
			reader.close();
			bufferedReader.close();
			Map<String, ArrayList<CMFrambean>> map = fromToJson(json,
					new TypeToken<Map<String, ArrayList<CMFrambean>>>() {
					}.getType());
			if (map == null || map.size() == 0) {
				return;
			}
			frameManagerListGala = new ArrayList<>();
			frameManagerListGala.add(new CMFrameManager(0, null));
			// The three-argument form marks the group with isDown true.
			frameManagerListGala.add(new CMFrameManager(44, map.get("44"), true));
			frameManagerListGala.add(new CMFrameManager(46, map.get("46"), true));
			// The nine-argument form sets isDown and isShowAd true and isBuy false. It also stores
			// the ad key, hex color, display name and size string. Groups that share a name share
			// the same color and size.
			frameManagerListGala.add(new CMFrameManager(47, map.get("47"), true, true, false, "framer_easter",
					"#75C4B8", "Happy Easter", "3"));
			frameManagerListGala.add(new CMFrameManager(49, map.get("49"), true, true, false, "framer_easter",
					"#75C4B8", "Happy Easter", "3"));
			frameManagerListGala.add(new CMFrameManager(48, map.get("48"), true, true, false, "framer_easter",
					"#75C4B8", "Happy Easter", "3"));
			frameManagerListGala.add(
					new CMFrameManager(1, map.get("1"), true, true, false, "framer_easter", "#5ABD85", "Merry Christmas", "4"));
			frameManagerListGala.add(
					new CMFrameManager(6, map.get("6"), true, true, false, "framer_easter", "#5ABD85", "Merry Christmas", "4"));
			frameManagerListGala.add(
					new CMFrameManager(2, map.get("2"), true, true, false, "framer_easter", "#5ABD85", "Merry Christmas", "4"));
			frameManagerListGala.add(
					new CMFrameManager(4, map.get("4"), true, true, false, "framer_easter", "#5ABD85", "Merry Christmas", "4"));
			frameManagerListGala.add(new CMFrameManager(5, map.get("5"), true));
			frameManagerListGala.add(new CMFrameManager(3, map.get("3"), true));
			frameManagerListGala.add(new CMFrameManager(29, map.get("29"), true));
			frameManagerListGala.add(new CMFrameManager(27, map.get("27"), true, true, false, "framer_easter",
					"#8EAECC", "Happy New Year", "3"));
			frameManagerListGala.add(new CMFrameManager(28, map.get("28"), true, true, false, "framer_easter",
					"#8EAECC", "Happy New Year", "3"));
			frameManagerListGala.add(new CMFrameManager(38, map.get("38"), true, true, false, "framer_easter",
					"#8EAECC", "Happy New Year", "3"));
			frameManagerListGala.add(new CMFrameManager(30, map.get("30"), true, true, false, "framer_easter",
					"#8EAECC", "Happy New Year", "3"));
			frameManagerListGala.add(new CMFrameManager(33, map.get("33"), true));
			frameManagerListGala.add(new CMFrameManager(35, map.get("35"), true));
			frameManagerListGala.add(new CMFrameManager(37, map.get("37"), true));

			try {
				for (final CMFrameManager frameManager : frameManagerListGala) {
					if (frameManager.isDown) {
						try {
							final int resId = frameManager.getIcon_id();
						} catch (final Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A list that failed to build is rebuilt on each call, so the result is null whenever the
	 * asset still cannot be read or parsed.
	 */
	public List<CMFrameManager> getlistlogo() {
		if (frameManagerList == null) {
			init();
		}
		return frameManagerList;
	}

	/**
	 * Same retry rule as getlistlogo, for the second list.
	 */
	public List<CMFrameManager> getlistGala() {
		if (frameManagerListGala == null) {
			initGala();
		}
		return frameManagerListGala;
	}

	public int getIcon_id() {
		return icon_id;
	}

	/**
	 * A new Gson is created per call. The return type is inferred from the caller, so a type that
	 * does not match the given Type only fails when the result is used.
	 */
	private static <T> T fromToJson(String json, Type type) {
		Gson gson = new Gson();
		return gson.fromJson(json, type);
	}

	public void setIcon_id(int icon_id) {
		this.icon_id = icon_id;
	}

	public String getStringlogo() {
		return stringlogo;
	}

	public void setStringlogo(String stringlogo) {
		this.stringlogo = stringlogo;
	}

	public ArrayList<CMFrambean> getStringinfo() {
		return stringinfo;
	}

	public void setStringinfo(ArrayList<CMFrambean> stringinfo) {
		this.stringinfo = stringinfo;
	}

	public boolean isDown() {
		return isDown;
	}

	public void setDown(boolean isDown) {
		this.isDown = isDown;
	}

	public boolean isOnline() {
		return isOnline;
	}

	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	public boolean isShowAd() {
		return isShowAd;
	}

	public void setShowAd(boolean isShowAd) {
		this.isShowAd = isShowAd;
	}

	public String getADKey() {
		return ADKey;
	}

	public void setADKey(String aDKey) {
		ADKey = aDKey;
	}

	public boolean isBuy() {
		return isBuy;
	}

	public void setBuy(boolean isBuy) {
		this.isBuy = isBuy;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getBuyKey() {
		return buyKey;
	}

	public void setBuyKey(String buyKey) {
		this.buyKey = buyKey;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	@Override
	public void back() {

	}

}
