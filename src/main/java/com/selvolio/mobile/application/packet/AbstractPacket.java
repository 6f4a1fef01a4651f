/*
 * Base for request/response packets: a subclass builds a WfMessage and sends it through
 * postMessage, either blocking or async. The reply, from the blocking call or from onDataRecv,
 * goes through setMessage, which resets state, copies return and error codes and parses a "table"
 * JSON of a header row plus data rows. next walks the rows and assamble turns each into an entity,
 * mapping each column title by reflection to a field tagged with ResultField or to a setter
 * derived from the title. Reflection lookups are cached in a static map shared by all packets,
 * keyed by entity class and title.
 */
package com.selvolio.mobile.application.packet;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvolio.mobile.AppLogger;
import com.selvolio.mobile.application.packet.trade.model.BaseModel;
import com.selvolio.mobile.model.ResultField;
import com.selvolio.mobile.network.shares.error.ErrorConstants;
import com.selvolio.mobile.network.shares.listener.IReceiver;
import com.selvolio.mobile.network.shares.logger.CLogger;
import com.selvolio.mobile.network.shares.msg.Message;
import com.selvolio.mobile.network.shares.tools.DataManager;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractPacket<T> extends BaseModel<T> implements
        IReceiver {
    // 功能类型CLNT
    private short systemNo;
    // 交易所CLNT
    private byte branchNo;
    // 功能id CLNT
    private byte eventType;
    // 返回代码CLNT
    private int returnCode = 0;
    // 返回信息CLNT
    private String errorInfo;

    // 返回代码NACK
    private int errorNo;

    // 列名数组ACK DATA
    private List<String> titles = null;
    // 当前数组指针
    private int index = -1;
    // 每一行的数据（各列值在字符串标示）
    private List<JSONArray> values = null;

    /**
     * Holds misses as NOT_ACCESSIBLE too, so each class and title pair is resolved by reflection
     * at most once per process.
     */
    private final static Map<String, AccessibleObject> ACCESSOR_CACHE = new ConcurrentHashMap<String, AccessibleObject>();

    /**
     * Stays -1 until postMessage runs; receivers compare it with a reply's packet id.
     */
    private int packetId = -1;

    private boolean async = false;
    private IReceiver asyncReceiver = null;
    /**
     * Moves PENDING to RUNNING in postMessage and to FINISHED in onDataRecv.
     */
    private AsyncTask.Status asyncStatus = AsyncTask.Status.PENDING;

    public boolean isAsync() {
        return async;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public IReceiver getAsyncReceiver() {
        return asyncReceiver;
    }

    public void setAsyncReceiver(IReceiver asyncReceiver) {
        this.asyncReceiver = asyncReceiver;
    }

    public AbstractPacket() {
        this.errorInfo = null;
        this.errorNo = 0;
        asyncStatus = AsyncTask.Status.PENDING;
    }

    public AbstractPacket(WfMessage wfMessage) {
        this();
        setMessage(wfMessage);
    }

    /**
     * 初始化
     */
    private void init() {
        systemNo = 0;
        branchNo = 0;
        eventType = 0;
        // Defaults describe an unknown error, so a reply without a readable first message unit
        // leaves the packet in an error state.
        returnCode = -1;
        errorInfo = "未知错误";
        errorNo = ErrorConstants.ERROR_NOKNOW;
        index = -1;
        if (titles != null)
            titles.clear();
        if (values != null)
            values.clear();
    }

    /**
     * 负责将消息中额数据进行解析
     *
     * @param message
     */
    protected void setMessage(Message message) {
        // 初始化
        init();

        // A null reply is marked with Integer.MIN_VALUE codes and an empty error text, distinct
        // from the -1 default.
        if (message == null) {
            this.returnCode = Integer.MIN_VALUE;
            this.errorNo = Integer.MIN_VALUE;
            this.errorInfo = "";
            return;
        }

        // 赋值
        this.returnCode = message.getReturnCode();
        this.errorNo = message.getErrorNo();
        this.errorInfo = message.getErrorInfo();

        // 消息转型
        if (!WfMessage.class.isInstance(message)) {
            return;
        }
        // Marks this packet as the message's source before its header fields are read.
        WfMessage wfMessage = WfMessage.class.cast(message);
        wfMessage.setSource(this);

        this.systemNo = wfMessage.getSystemNo();
        this.branchNo = wfMessage.getBranchNo();
        this.eventType = wfMessage.getEventType();

        List<WfMessageUnit> messageUnitList = wfMessage.getMessageUnitList();

        // Only the first message unit is read; its codes override those of the outer message.
        if (messageUnitList != null && messageUnitList.size() != 0) {
            WfMessageUnit wfMessageUnit = messageUnitList.get(0);
            if (wfMessageUnit == null) {
                returnCode = -1;
                errorNo = ErrorConstants.ERROR_NOKNOW;
                return;
            }

            this.returnCode = wfMessageUnit.getReturnCode();
            this.errorInfo = wfMessageUnit.getErrorInfo();
            // An empty unit error text falls back to the outer message's text.
            if (this.errorInfo == null || errorInfo.length() == 0) {
                this.errorInfo = message.getErrorInfo();
            }

            // A non-numeric unit error number, e.g. "E12", fails to parse and errorNo takes
            // returnCode instead.
            if (wfMessageUnit.getErrorNo() != null) {
                try {
                    this.errorNo = Integer.parseInt(wfMessageUnit.getErrorNo());
                } catch (Exception e) {
                    this.errorNo = this.returnCode;
                }
            } else {
                this.errorNo = this.returnCode;
            }

            Object data = wfMessageUnit.getData();

            // Object data goes to the table parser; array data goes to the JSONArray overload,
            // which does nothing here.
            if (JSONObject.class.isInstance(data)) {
                retrieveData(JSONObject.class.cast(data));
            } else if (JSONArray.class.isInstance(data)) {
                retrieveData(JSONArray.class.cast(data));
            }
        }
    }

    public void retrieveData(JSONObject data) {
        if (data == null) {
            return;
        }

        JSONArray tableArray = data.getJSONArray("table");
        // At least a header row and one data row are needed, e.g.
        // {"table":[["stock_name","entrust_bs"],["A",1]]}; with fewer, titles and values stay as
        // init left them.
        if (tableArray == null || tableArray.size() < 2) {
            return;
        }

        JSONArray titleArray = JSONArray.class.cast(tableArray.get(0));
        if (titleArray == null) {
            return;
        }
        titles = new ArrayList<String>(titleArray.size());
        for (int i = 0; i < titleArray.size(); i++) {
            titles.add(titleArray.getString(i));
        }

        // Rows after the header are kept in order, so values.get(0) is the first data row.
        values = new ArrayList<JSONArray>(tableArray.size() - 1);
        for (int i = 1; i < tableArray.size(); i++) {
            values.add(tableArray.getJSONArray(i));
        }
    }

    public void retrieveData(JSONArray data) {
    }

    protected abstract String getConnectionType();

    public short getSystemNo() {
        return systemNo;
    }

    public byte getBranchNo() {
        return branchNo;
    }

    public byte getEventType() {
        return eventType;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getErrorNo() {
        return errorNo;
    }

    protected JSONArray getValue() {
        // Returns null before the first next call, when index is still -1, and past the last row.
        if (values == null || index < 0 || index >= values.size()) {
            return null;
        }
        return values.get(index);
    }

    /**
     * Advances the cursor and builds the entity for that row; returns null once all rows have been
     * read.
     */
    public T next() {
        synchronized (this) {
            if (!hasNext()) {
                return null;
            }
            this.index++;
            return assamble();
        }
    }

    public boolean hasNext() {
        synchronized (this) {
            if (values == null) {
                return false;
            }
            // With 3 rows, index -1, 0 and 1 report more data; at index 2 it returns false.
            return (index + 1 < values.size());
        }
    }

    public abstract void sendRequest();

    @SuppressWarnings("unchecked")
    @Override
    protected T assamble() {
        JSONArray valArray = getValue();
        if (titles == null || valArray == null) {
            return null;
        }

        // The entity class needs a no-argument constructor; if instantiation fails the row yields
        // null.
        Class<T> entityClass = getEntityClass();
        T entity = null;
        try {
            entity = entityClass.newInstance();
        } catch (Exception e) {
            return null;
        }

        for (int i = 0; i < titles.size(); i++) {
            Object paramValue = null;

            String title = titles.get(i);
            // Keyed by the class's full name plus the column title, so equal titles on different
            // entity classes are cached apart.
            String key = entityClass.getName() + "." + title;
            AccessibleObject accessibleObjectWrapper = ACCESSOR_CACHE.get(key);

            // Two threads can both miss and resolve the same key; each computes the same kind of
            // result and the later put simply replaces it.
            if (accessibleObjectWrapper == null) {
                accessibleObjectWrapper = getAccessibleObject(entityClass,
                        title);
                ACCESSOR_CACHE.put(key, accessibleObjectWrapper);
            }

            // Columns with no matching field or setter are skipped.
            if (accessibleObjectWrapper == AccessibleObject.NOT_ACCESSIBLE) {
                continue;
            }

            Class<?> parameterType = accessibleObjectWrapper.getParameterType();
            java.lang.reflect.AccessibleObject accessibleObject = accessibleObjectWrapper
                    .getAccessibleObject();

            // The cell is read with the JSON getter for the target type; any other type leaves
            // paramValue null.
            if (Integer.class.equals(parameterType)
                    || int.class.equals(parameterType)) {
                paramValue = valArray.getInteger(i);
            } else if (String.class.equals(parameterType)) {
                paramValue = valArray.getString(i);
            } else if (Double.class.equals(parameterType)
                    || double.class.equals(parameterType)) {
                paramValue = valArray.getDouble(i);
            } else if (Float.class.equals(parameterType)
                    || float.class.equals(parameterType)) {
                paramValue = valArray.getFloat(i);
            } else if (Long.class.equals(parameterType)
                    || long.class.equals(parameterType)) {
                paramValue = valArray.getLong(i);
            } else if (Boolean.class.equals(parameterType)
                    || boolean.class.equals(parameterType)) {
                paramValue = valArray.getBoolean(i);
            } else if (Short.class.equals(parameterType)
                    || short.class.equals(parameterType)) {
                paramValue = valArray.getShort(i);
            }

            // Fields are set directly and setters are invoked; a failure is logged and the
            // remaining columns are still filled.
            try {
                if (Field.class.isInstance(accessibleObject)) {
                    Field theField = Field.class.cast(accessibleObject);
                    theField.set(entity, paramValue);
                } else if (Method.class.isInstance(accessibleObject)) {
                    Method theMethod = Method.class.cast(accessibleObject);
                    theMethod.invoke(entity, paramValue);
                }
            } catch (Throwable t) {
                CLogger.error(t.getMessage(), t);
            }
        }

        return entity;
    }

    private AccessibleObject getAccessibleObject(Class<?> entityClass,
                                                 String title) {
        boolean foundField = false;
        java.lang.reflect.AccessibleObject accessibleObject = null;

        Class<?> parameterType = null;

        try {
            // First choice is a declared field whose ResultField name equals the column title
            // exactly.
            for (Field field : entityClass.getDeclaredFields()) {
                for (Annotation annotation : field.getDeclaredAnnotations()) {
                    if (ResultField.class.isInstance(annotation)) {
                        ResultField resultField = ResultField.class
                                .cast(annotation);
                        if (resultField.name().equals(title)) {
                            accessibleObject = field;
                            parameterType = field.getType();
                            foundField = true;
                            break;
                        }
                    }
                }
            }

            // Otherwise the title is converted to a field name, that field's type is taken, and a
            // one-argument setter of that type is looked up.
            if (!foundField) {
                String fieldName = getFieldName(title);
                Field theField = getEntityClass().getDeclaredField(fieldName);
                parameterType = theField.getType();

                // For field name "stockName" this builds "setStockName"; a one-letter name "x"
                // gives "setX".
                String setMethodName = "set"
                        + Character.toUpperCase(fieldName.charAt(0));
                if (fieldName.length() > 1) {
                    setMethodName += fieldName.substring(1);
                }
                accessibleObject = getEntityClass().getDeclaredMethod(
                        setMethodName, parameterType);
            }
        } catch (Exception ignored) {
        }

        // Any lookup exception leaves these null, and the title is recorded as not accessible.
        if (accessibleObject == null || parameterType == null) {
            return AccessibleObject.NOT_ACCESSIBLE;
        }

        // Lets private fields and setters be written in assamble.
        accessibleObject.setAccessible(true);

        return new AccessibleObject(accessibleObject, parameterType);
    }

    private String getFieldName(String title) {
        // Turns an underscore title into camel case: "stock_name" gives "stockName",
        // "entrust_bs_name" gives "entrustBsName".
        String[] parts = title.split("_");
        String fieldName = parts[0];
        for (int i = 1; i < parts.length; i++) {
            char[] chars = parts[i].toCharArray();
            if (chars.length > 0) {
                chars[0] = Character.toUpperCase(chars[0]);
            } else {
                fieldName += "Name";
            }
            fieldName += new String(chars);
        }
        return fieldName;
    }

    protected Message postMessage(WfMessage request) {
        AppLogger.d(request.toString());
        // The request's packet id is stored before sending so the reply can be matched even in
        // async mode.
        asyncStatus = AsyncTask.Status.RUNNING;
        this.packetId = request.getPacketId();
        // Async mode returns null at once; the reply later arrives via onDataRecv with this packet
        // as receiver.
        if (async) {
            DataManager.postMessage(getConnectionType(), request, this);
            return null;
        } else {
            Message response = DataManager.postSynMessage(getConnectionType(),
                    request);

            // Blocking mode parses the reply into this packet before returning it.
            setMessage(response);
            return response;
        }
    }

    /**
     * Pairs the reflective field or setter with the type that picks the JSON getter;
     * NOT_ACCESSIBLE holds nulls and marks a cached miss.
     */
    public static class AccessibleObject {
        public final static AccessibleObject NOT_ACCESSIBLE = new AccessibleObject(
                null, null);

        private final java.lang.reflect.AccessibleObject accessibleObject;
        private final Class<?> parameterType;

        public AccessibleObject(
                java.lang.reflect.AccessibleObject accessibleObject,
                Class<?> parameterType) {
            this.accessibleObject = accessibleObject;
            this.parameterType = parameterType;
        }

        public java.lang.reflect.AccessibleObject getAccessibleObject() {
            return accessibleObject;
        }

        public Class<?> getParameterType() {
            return parameterType;
        }
    }

    @Override
    public final boolean onDataRecv(Message data) {
        AppLogger.d(data.toString());
        // The packet parses the reply first, so the forwarded receiver can read getData or next
        // right away.
        asyncStatus = AsyncTask.Status.FINISHED;
        setMessage(data);
        // Reports handled only when a receiver is set and it accepts the message.
        return (asyncReceiver != null && asyncReceiver.onDataRecv(data));
    }

    public int getPacketId() {
        return packetId;
    }

    public AsyncTask.Status getAsyncStatus() {
        return asyncStatus;
    }

    public boolean isFinished() {
        // True only after an async reply has arrived; the blocking path leaves the status at
        // RUNNING.
        return (AsyncTask.Status.FINISHED == asyncStatus);
    }

    public Map<String, Integer> getTitleIndexMap() {
        // Maps each column title to its position, e.g. stock_name to 0; with no parsed table an
        // empty map is returned.
        if (titles == null)
            return Collections.emptyMap();

        Map<String, Integer> titleIdxMap = new HashMap<String, Integer>();
        for (int i = 0; i < titles.size(); i++) {
            titleIdxMap.put(titles.get(i), i);
        }
        return titleIdxMap;
    }
}
