package com.selvolio.mobile;

import com.selvolio.mobile.model.OrderedCodeInfo;
import com.selvolio.mobile.network.codec.quote.QuoteAnswerDataFactory;
import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.network.quote.protocol.QuoteAnswerData;
import com.selvolio.mobile.network.quote.protocol.finance.AnsFinanceData;
import com.selvolio.mobile.network.quote.protocol.finance.FinanceData;
import com.selvolio.mobile.network.quote.protocol.finance.ReqCurrentFinanceData;
import com.selvolio.mobile.network.quote.protocol.init.AnsInitialData;
import com.selvolio.mobile.network.quote.protocol.init.OneMarketData;
import com.selvolio.mobile.network.quote.protocol.init.StockInitInfo;
import com.selvolio.mobile.network.quote.protocol.init.StockType;
import com.selvolio.mobile.network.quote.protocol.init.TypeTime;
import com.selvolio.mobile.network.quote.protocol.serverCal.AnsSeverCalculate;
import com.selvolio.mobile.network.quote.protocol.serverCal.SeverCalculateData;
import com.selvolio.mobile.network.quote.tools.QuoteAsyManager;
import com.selvolio.mobile.network.quote.util.PinyinUtils;
import com.selvolio.mobile.network.shares.listener.IReceiver;
import com.selvolio.mobile.network.shares.logger.CLogger;
import com.selvolio.mobile.network.shares.msg.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Local quote store. It keeps the quote server's initial data (markets, stock types and the code
 * lists), the finance and server-calculated data, and the locally saved portfolio and recent
 * codes. It is the receiver of the initial-data, finance and server-calc answers.
 */
public class AppStorage implements IReceiver {

	/**
	 * Holds the single store.
	 */
	public static class Manager {

		private static volatile AppStorage instance;

		public static AppStorage getInstance() {
			if (instance == null) {
				synchronized (Manager.class) {
					if (instance == null) {
						instance = new AppStorage();
					}
				}
			}
			return instance;
		}
	}

	/** Last initial data, kept in the runtime folder and loaded at start-up. */
	private static final String INITIAL_DATA_FILE = "initial.dat";

	private static final String PORTFOLIO_FILE = "portfolio.dat";

	private static final String RECENT_FILE = "recent.dat";

	/** Most recent codes kept by the recent manager. */
	private static final int RECENT_CAPACITY = 20;

	/** Stock types in server order. */
	private volatile List<StockType> stockTypes = new ArrayList<StockType>();

	/** Stock type by its code type. */
	private volatile Map<Short, StockType> stockTypeMap = new HashMap<Short, StockType>();

	/** Codes of each stock type, in server order. */
	private volatile Map<Short, List<StockInitInfo>> typeStocks = new LinkedHashMap<Short, List<StockInitInfo>>();

	/** Every stock, in server order. */
	private volatile List<StockInitInfo> allStocks = new ArrayList<StockInitInfo>();

	/** Init info by code. */
	private volatile Map<CodeInfo, StockInitInfo> initInfoMap = new HashMap<CodeInfo, StockInitInfo>();

	/** Finance data by code string. */
	private volatile Map<String, FinanceData> financeData = new HashMap<String, FinanceData>();

	/** Server-calculated limits by code. */
	private volatile Map<CodeInfo, SeverCalculateData> serverCalcData = new HashMap<CodeInfo, SeverCalculateData>();

	private CodeInfoManager portfolioManager = null;

	private CodeInfoManager recentManager = null;

	private AppStorage() {
	}

	private File getRuntimeFile(String name) {
		return new File(WfatcApplication.getInstance().getRuntimePath(), name);
	}

	/**
	 * Loads the initial data saved from the last session, so lists and names are there before the
	 * quote server answers.
	 */
	public void loadInitialData() {
		File file = getRuntimeFile(INITIAL_DATA_FILE);
		if (!file.exists()) {
			return;
		}
		try {
			byte[] bytes = readFile(file);
			QuoteAnswerData data = QuoteAnswerDataFactory.getAnswerData(bytes, 0);
			if (data instanceof AnsInitialData) {
				setInitialData((AnsInitialData) data);
			}
		} catch (Throwable e) {
			CLogger.error("load initial data failed", e);
		}
	}

	/**
	 * Sends the initial-info request to the quote server. The answer comes back through
	 * {@link #onDataRecv(Message)}. Without force the request is skipped when data is held.
	 */
	public void requestInitialData(boolean force) {
		if (!force && allStocks.size() > 0) {
			return;
		}
		QuoteAsyManager.getInitialInfo(this);
	}

	/**
	 * Asks for the finance data of all codes (total and circulating shares).
	 */
	public void loadFinanceData() {
		ReqCurrentFinanceData request = new ReqCurrentFinanceData();
		request.setLastDate(0L);
		QuoteAsyManager.getCurrentFinanceData(request, this);
	}

	/**
	 * Asks for the server-calculated rise and fall limits of all known codes.
	 */
	public void loadServerCalcData() {
		List<CodeInfo> codes = new ArrayList<CodeInfo>();
		for (StockInitInfo info : allStocks) {
			codes.add(info.getCodeInfo());
		}
		if (codes.size() == 0) {
			return;
		}
		QuoteAsyManager.getStockChange(codes, this);
	}

	@Override
	public boolean onDataRecv(Message data) {
		if (data instanceof AnsInitialData) {
			AnsInitialData initialData = (AnsInitialData) data;
			if (initialData.getSize() > 0) {
				setInitialData(initialData);
				saveInitialData(initialData);
			}
			return true;
		} else if (data instanceof AnsFinanceData) {
			HashMap<String, FinanceData> map = ((AnsFinanceData) data).getFinanceData();
			if (map != null) {
				financeData = new HashMap<String, FinanceData>(map);
			}
			return true;
		} else if (data instanceof AnsSeverCalculate) {
			List<SeverCalculateData> list = ((AnsSeverCalculate) data).getDatas();
			if (list != null) {
				Map<CodeInfo, SeverCalculateData> map = new HashMap<CodeInfo, SeverCalculateData>();
				for (SeverCalculateData d : list) {
					map.put(d.getCodeInfo(), d);
				}
				serverCalcData = map;
			}
			return true;
		}
		// time-outs and other answers leave the held data as it is
		return false;
	}

	/**
	 * Builds the lookup tables from an initial data answer. Stocks [offset, offset + total) of a
	 * market's list belong to the stock type that names that range.
	 */
	private void setInitialData(AnsInitialData data) {
		List<StockType> types = new ArrayList<StockType>();
		Map<Short, StockType> typeMap = new HashMap<Short, StockType>();
		Map<Short, List<StockInitInfo>> stocksOfType = new LinkedHashMap<Short, List<StockInitInfo>>();
		List<StockInitInfo> all = new ArrayList<StockInitInfo>();
		Map<CodeInfo, StockInitInfo> infoMap = new HashMap<CodeInfo, StockInitInfo>();

		List<OneMarketData> markets = data.getMarketData();
		if (markets == null) {
			return;
		}
		for (OneMarketData market : markets) {
			List<StockInitInfo> stocks = market.getStockInfos();
			for (StockType type : market.getInfo().getTypes()) {
				types.add(type);
				typeMap.put(type.getStockType(), type);
				List<StockInitInfo> list = new ArrayList<StockInitInfo>();
				stocksOfType.put(type.getStockType(), list);
			}
			for (StockInitInfo info : stocks) {
				if (info.getCodeInfo() == null) {
					continue;
				}
				info.setStockpyList(PinyinUtils.getStockPinyin(info.getStockName() == null ? "" : info.getStockName()));
				all.add(info);
				infoMap.put(info.getCodeInfo(), info);
				List<StockInitInfo> list = stocksOfType.get(info.getCodeInfo().getCodeType());
				if (list == null) {
					list = new ArrayList<StockInitInfo>();
					stocksOfType.put(info.getCodeInfo().getCodeType(), list);
				}
				list.add(info);
			}
		}

		stockTypes = types;
		stockTypeMap = typeMap;
		typeStocks = stocksOfType;
		allStocks = all;
		initInfoMap = infoMap;
	}

	private void saveInitialData(AnsInitialData data) {
		byte[] stream = data.getStream();
		if (stream == null) {
			return;
		}
		// A plain answer still carries its "2003" frame header; an unzipped one starts at the
		// data head.
		int offset = 0;
		if (stream.length > 8 && stream[0] == '2' && stream[1] == '0' && stream[2] == '0' && stream[3] == '3') {
			offset = 8;
		}
		FileOutputStream out = null;
		try {
			File file = getRuntimeFile(INITIAL_DATA_FILE);
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
			out.write(stream, offset, stream.length - offset);
		} catch (IOException e) {
			CLogger.error("save initial data failed", e);
		} finally {
			closeQuietly(out);
		}
	}

	public StockInitInfo getInitInfo(CodeInfo codeInfo) {
		if (codeInfo == null || codeInfo.getCode() == null) {
			return null;
		}
		// OrderedCodeInfo and block codes compare by type and code only
		return initInfoMap.get(codeInfo);
	}

	public List<CodeInfo> getCodeInfoList(short stockType) {
		List<CodeInfo> ret = new ArrayList<CodeInfo>();
		List<StockInitInfo> list = typeStocks.get(stockType);
		if (list != null) {
			for (StockInitInfo info : list) {
				ret.add(info.getCodeInfo());
			}
		}
		return ret;
	}

	/**
	 * Codes of every stock type except night-market types, whose first session opens the evening
	 * before (a negative open time).
	 */
	public List<CodeInfo> getAllCodeInfoListExceptNight() {
		List<CodeInfo> ret = new ArrayList<CodeInfo>();
		for (StockType type : stockTypes) {
			if (isNight(type)) {
				continue;
			}
			ret.addAll(getCodeInfoList(type.getStockType()));
		}
		return ret;
	}

	private boolean isNight(StockType type) {
		List<TypeTime> times = getSessions(type);
		return times.size() > 0 && times.get(0).getOpenTime() < 0;
	}

	public StockType getStockType(CodeInfo codeInfo) {
		if (codeInfo == null) {
			return null;
		}
		return stockTypeMap.get(codeInfo.getCodeType());
	}

	public List<StockType> getStockTypeList() {
		return Collections.unmodifiableList(stockTypes);
	}

	/**
	 * Trading sessions of the code's stock type. The last four of the twelve slots carry dates and
	 * the price decimals, so only the available slots before them count.
	 */
	public List<TypeTime> getTypeTimeList(CodeInfo codeInfo) {
		return getSessions(getStockType(codeInfo));
	}

	private List<TypeTime> getSessions(StockType type) {
		List<TypeTime> ret = new ArrayList<TypeTime>();
		if (type == null || type.getTimes() == null) {
			return ret;
		}
		List<TypeTime> times = type.getTimes();
		for (int i = 0; i < times.size() - 4; i++) {
			TypeTime t = times.get(i);
			if (t.isAvailable()) {
				ret.add(t);
			}
		}
		return ret;
	}

	/**
	 * Finds stocks by code or by the initials of their name. Exact codes come first, then codes
	 * starting with the pattern, then names whose initials start with it. An empty pattern finds
	 * nothing. The list returned is the caller's own.
	 */
	public List<StockInitInfo> search(String pattern) {
		List<StockInitInfo> ret = new ArrayList<StockInitInfo>();
		if (pattern == null) {
			return ret;
		}
		pattern = pattern.trim();
		if (pattern.length() == 0) {
			return ret;
		}
		String lower = pattern.toLowerCase(Locale.US);
		List<StockInitInfo> prefixed = new ArrayList<StockInitInfo>();
		List<StockInitInfo> byName = new ArrayList<StockInitInfo>();
		for (StockInitInfo info : allStocks) {
			String code = info.getCodeInfo().getCode();
			if (code.equals(pattern)) {
				ret.add(info);
			} else if (code.toLowerCase(Locale.US).startsWith(lower)) {
				prefixed.add(info);
			} else if (matchesPinyin(info, lower)) {
				byName.add(info);
			}
		}
		ret.addAll(prefixed);
		ret.addAll(byName);
		return ret;
	}

	private boolean matchesPinyin(StockInitInfo info, String lower) {
		List<String> pinyin = info.getStockpyList();
		if (pinyin == null) {
			return false;
		}
		for (String p : pinyin) {
			if (p.toLowerCase(Locale.US).startsWith(lower)) {
				return true;
			}
		}
		return false;
	}

	public FinanceData getFinanceData(String code) {
		if (code == null) {
			return null;
		}
		return financeData.get(code);
	}

	public SeverCalculateData getServerCalcData(CodeInfo codeInfo) {
		if (codeInfo == null || codeInfo.getCode() == null) {
			return null;
		}
		return serverCalcData.get(codeInfo);
	}

	/**
	 * The user's portfolio, kept in the runtime folder. New codes go to the end.
	 */
	public synchronized CodeInfoManager getPortfolioManager() {
		if (portfolioManager == null) {
			portfolioManager = new LocalCodeInfoManager(getRuntimeFile(PORTFOLIO_FILE), false, 0);
		}
		return portfolioManager;
	}

	/**
	 * Codes opened from the search screen, newest first, at most {@link #RECENT_CAPACITY}.
	 */
	public synchronized CodeInfoManager getRecentManager() {
		if (recentManager == null) {
			recentManager = new LocalCodeInfoManager(getRuntimeFile(RECENT_FILE), true, RECENT_CAPACITY);
		}
		return recentManager;
	}

	private static byte[] readFile(File file) throws IOException {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} finally {
			closeQuietly(in);
		}
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Code list saved as back-to-back 10-byte {@link OrderedCodeInfo} records. Orders are kept as
	 * the positions 0..n-1; every change is written at once.
	 */
	private static class LocalCodeInfoManager implements CodeInfoManager {

		private final File file;

		/** New codes go first (recent list) rather than last (portfolio). */
		private final boolean newestFirst;

		/** Maximum size, 0 for none. */
		private final int capacity;

		private final List<OrderedCodeInfo> codes = new ArrayList<OrderedCodeInfo>();

		LocalCodeInfoManager(File file, boolean newestFirst, int capacity) {
			this.file = file;
			this.newestFirst = newestFirst;
			this.capacity = capacity;
			load();
		}

		private void load() {
			if (!file.exists()) {
				return;
			}
			try {
				byte[] bytes = readFile(file);
				for (int offset = 0; offset + OrderedCodeInfo.LENGTH <= bytes.length; offset += OrderedCodeInfo.LENGTH) {
					OrderedCodeInfo info = new OrderedCodeInfo(bytes, offset);
					if (info.getCode() != null && info.getCode().length() > 0 && !codes.contains(info)) {
						codes.add(info);
					}
				}
				Collections.sort(codes, OrderedCodeInfoComparator.getInstance());
				renumber();
			} catch (IOException e) {
				CLogger.error("load " + file.getName() + " failed", e);
			} catch (QuoteAcyException e) {
				CLogger.error("load " + file.getName() + " failed", e);
			}
		}

		private void renumber() {
			for (int i = 0; i < codes.size(); i++) {
				codes.get(i).setOrder((short) i);
			}
		}

		@Override
		public synchronized void add(CodeInfo info) {
			if (info == null || info.getCode() == null) {
				return;
			}
			int index = codes.indexOf(info);
			if (index >= 0) {
				if (!newestFirst) {
					return;
				}
				codes.remove(index);
			}
			OrderedCodeInfo ordered = new OrderedCodeInfo();
			ordered.setCode(info.getCode());
			ordered.setCodeType(info.getCodeType());
			if (newestFirst) {
				codes.add(0, ordered);
			} else {
				codes.add(ordered);
			}
			if (capacity > 0) {
				while (codes.size() > capacity) {
					codes.remove(codes.size() - 1);
				}
			}
			renumber();
			write();
		}

		/**
		 * The entries themselves, ordered; callers may change their order and then call
		 * {@link #save()}.
		 */
		@Override
		public synchronized List<OrderedCodeInfo> getCodes() {
			return new ArrayList<OrderedCodeInfo>(codes);
		}

		@Override
		public synchronized void remove(CodeInfo... infos) {
			if (infos == null) {
				return;
			}
			for (CodeInfo info : infos) {
				codes.remove(info);
			}
			renumber();
			write();
		}

		@Override
		public synchronized boolean exists(CodeInfo info) {
			return info != null && info.getCode() != null && codes.contains(info);
		}

		@Override
		public synchronized int size() {
			return codes.size();
		}

		@Override
		public synchronized void save() {
			Collections.sort(codes, OrderedCodeInfoComparator.getInstance());
			renumber();
			write();
		}

		@Override
		public synchronized void clear() {
			codes.clear();
			write();
		}

		private void write() {
			FileOutputStream out = null;
			try {
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				out = new FileOutputStream(file);
				for (OrderedCodeInfo info : codes) {
					out.write(info.toByteArray());
				}
			} catch (IOException e) {
				CLogger.error("save " + file.getName() + " failed", e);
			} finally {
				closeQuietly(out);
			}
		}
	}
}
