/*
 * Generates Java source for per-entity sync classes shaped like SyncHrmTest. For each configured
 * name, it builds the class text in a StringBuilder and reflects over the matching db entity's
 * setters to emit field-by-field JSON reading and writing. It then writes the text to a file named
 * Sync plus the name, in a fixed directory. The three static arrays are read in parallel by index,
 * so entry i of each one describes one generated class.
 */
package com.jaltatec.blesports.sync;

import com.jaltatec.blesports.db.SyncEntity;
import com.jaltatec.library.utils.ClsUtils;
import com.jaltatec.library.utils.trinea.StringUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CodeGenerator {

	/**
	 * Entity base names. Each one yields Sync<Name>, <Name>Entity, <Name>Biz and a URI, and must
	 * sit at the same index as its entries in bizClass and uniqueFieldsList.
	 */
	private static final String[] classes = { "HrmTest"};

	/**
	 * Only imported by the generated code; the generated body calls the class by the entity name
	 * plus Biz, so its simple name has to follow that form.
	 */
	private static final String [] bizClass = {"com.jaltatec.blesports.hband.dashboard.HrmTestBiz"};

	/**
	 * Fields that, together with user_id, identify a downloaded record locally; "time" becomes
	 * setTime/getTime calls on the match entity.
	 */
	private static final String[] hrmTestUniqueFields = { "time"};

	/**
	 * Filled in the static block, so list index i lines up with classes[i]; a new class needs an
	 * entry here as well.
	 */
	private static final List<String[]> uniqueFieldsList = new ArrayList<>();

	static{
		uniqueFieldsList.add(hrmTestUniqueFields);
	}

	/**
	 * Any failure is printed here; classes processed before the failing index keep their written
	 * files, and later ones are not generated.
	 */
	public static void main(String[] args) {
		try {
			writeFiles();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void writeFiles() throws Exception {
        // Indexes bizClass and uniqueFieldsList with the same i, so all three collections must
        // have at least classes.length entries.
        for (int i = 0 ; i < classes.length; i++) {
            write(classes[i],bizClass[i],uniqueFieldsList.get(i));
        }
	}

	private static void write(String className,String bizClassName, String[] uniqueFields) throws Exception {

		// For HrmTest this names SyncHrmTest.java; FileWriter cannot create the file if the
		// directory does not exist.
		String filename = "/Volumes/E/code-generator/" + "Sync" + className + ".java";

		StringBuilder code = new StringBuilder();

		// Every fragment ends with padding spaces, a newline and more spaces; Java ignores that
		// whitespace, so only the layout of the output is affected.
		code.append("package com.jaltatec.blesports.sync;                                                                        \n   ");
		code.append("                                                                                                          \n   ");
		code.append("import java.util.List;                                                                                    \n   ");
		code.append("                                                                                                          \n   ");
		code.append("import org.json.JSONArray;                                                                                \n   ");
		code.append("import org.json.JSONException;                                                                            \n   ");
		code.append("import org.json.JSONObject;                                                                               \n   ");
		code.append("                                                                                                          \n   ");
		code.append("import com.jaltatec.blesports.db." + className + "Entity;                                                     \n         ");
		code.append("import com.jaltatec.blesports.db.SyncEntity;                                                                \n   ");
		code.append("import com.jaltatec.blesports.login.LoginConfig;                                                            \n   ");
		code.append("import " + bizClassName + ";                                                 \n         ");
		code.append("                                                                                                          \n   ");
		// Generated class follows the same private-constructor, lazy getInstance pattern as the
		// hand-written sync classes.
		code.append("public class Sync" + className + " extends SyncTemplate {                                                   \n         ");
		code.append("	private static Sync" + className + " instance;                                                             \n         ");
		code.append("                                                                                                          \n   ");
		code.append("	private Sync" + className + "() {                                                                          \n         ");
		code.append("		super();                                                                                               \n   ");
		code.append("	}                                                                                                        \n   ");
		code.append("                                                                                                          \n   ");
		code.append("	public static Sync" + className + " getInstance() {                                                        \n         ");
		code.append("		if (instance == null) {                                                                                \n   ");
		code.append("			instance = new Sync" + className + "();                                                                \n         ");
		code.append("		}                                                                                                      \n   ");
		code.append("		return instance;                                                                                       \n   ");
		code.append("	}                                                                                                        \n   ");
		code.append("                                                                                                          \n   ");
		code.append("	@Override                                                                                                \n   ");
		code.append("	protected String getSyncUri() {                                                                          \n   ");
		// URI is the name with its first letter lowercased, so HrmTest gives /sync/hrmTest, the
		// value SyncHrmTest returns.
		code.append("		return \"/sync/" + StringUtils.deCapitalizeFirstLetter(className) + "\";                                                        \n                         ");
		code.append("	}                                                                                                        \n   ");
		code.append("                                                                                                          \n   ");
		code.append("	@Override                                                                                                \n   ");
		code.append("	protected void saveDownData(JSONObject jsonResult) throws JSONException {                                \n   ");

		// JSON array key: the camel-case parts are lowercased and joined with underscores, so if
		// HrmTest splits into Hrm and Test the key is hrm_test, as SyncHrmTest uses; a one-part
		// name gets no underscore.
		String[] strArray = StringUtils.splitByCamelCase(className);
		String tableName = "";
		for (int i = 0; i < strArray.length; i++) {
			tableName = tableName   + strArray[i].toLowerCase();
			if (i!=(strArray.length-1)) {
				tableName = tableName   + "_";
			}
		}

		code.append("		JSONArray array = jsonResult.getJSONArray(\"" + tableName + "\");    \n ");
		code.append("		for (int i = 0; i < array.length(); i++) {                                                             \n   ");
		code.append("			JSONObject one = array.getJSONObject(i);                                                             \n   ");
		code.append("			" + className + "Entity entity = new " + className + "Entity();                                          \n               ");
		// The base fields are emitted as fixed lines using the names GUID, DELETED, LAST_MODIFIED
		// and USER_ID, which must resolve in the generated class; the hand-written classes use
		// literal keys instead.
		code.append("			entity.setGuid(one.getString(GUID));                                                                 \n   ");
		code.append("			entity.setDeleted(one.getInt(DELETED));                                                              \n   ");
		// The hand-written classes set 0 here, keeping downloaded rows out of getSyncNeededData,
		// which selects sync_status 1.
		code.append("			entity.setSync_status(SyncEntity.SYNC_STATUS_NONE);                                                  \n   ");
		code.append("			entity.setLast_modified(one.getString(LAST_MODIFIED));                                               \n   ");
		code.append("			entity.setUser_id(one.getString(USER_ID));                                               \n   ");

		// Reflection needs the entity classes on the generator's own classpath.
		Class<?> entityClass = ClsUtils.creatClassObject("com.jaltatec.blesports.db." + className + "Entity");

		// getDeclaredMethods omits inherited methods, so setters declared on SyncEntity are not
		// repeated after the fixed lines; the JVM guarantees no order, so field order in the
		// output can vary.
		Method[] declaredMethods = entityClass.getDeclaredMethods();

		// When the entity extends some class other than SyncEntity, that class's declared methods
		// are appended after the entity's own. Only that one level is merged; classes further up
		// are not scanned.
		Class<?> superClass = entityClass.getSuperclass();
		if (!superClass.getName().equals(SyncEntity.class.getName())) {
			Method[] method1 = superClass.getDeclaredMethods();
			method1 = Arrays.copyOf(declaredMethods, declaredMethods.length + method1.length);
			System.arraycopy(superClass.getDeclaredMethods(),
					0,
					method1,
					declaredMethods.length,
					superClass.getDeclaredMethods().length);
			declaredMethods = method1;
		}

		// Every method whose name starts with set is treated as a field setter. The JSON key is
		// the rest of the name, lowercased, so setBpm_array reads "bpm_array" and setSpo2 reads
		// "spo2".
		for (int i = 0; i < declaredMethods.length; i++) {
			String name = declaredMethods[i].getName();
			if (name.startsWith("set")) {
				String lowerCase = name.substring(3).toLowerCase();
				// Reflection prints primitives as "int" or "double" and classes as "class
				// java.lang.String", hence these exact comparisons.
				String typeString = declaredMethods[i].getGenericParameterTypes()[0].toString();
				if (typeString.equals("int")) {
					code.append("			entity." + name +"(one.getInt(\"" + lowerCase + "\"));                                " +
							"\n                                    ");
				} else if (typeString.equals("double")) {
					code.append("			entity." + name +"(one.getDouble(\"" + lowerCase + "\"));                               " +
							"\n                                     ");
				} else if (typeString.equals("class java.lang.String")) {
					code.append("			entity." + name +"(one.getString(\"" + lowerCase + "\"));                                 " +
							"\n                                   ");
				} else {
					// Any other parameter type, such as long, boolean or Integer, aborts this
					// class before its file is written.
					throw new RuntimeException("数据库表字段只能是int，double，String类型");
				}
				
			}
		}
		// The match entity copies each unique field plus user_id from the downloaded entity; these
		// lines are emitted without indentation.
		code.append("			" + className + "Entity matchEntity = new " + className + "Entity();                                          \n               ");
		for (String uniqueFiled : uniqueFields){
			String filedName = StringUtils.capitalizeFirstLetter(uniqueFiled);
			code.append("matchEntity.set"+filedName+"(entity.get"+filedName+"() );  \n");
		}
		code.append("matchEntity.setUser_id(entity.getUser_id());  \n");
        // saveSyncData either creates the entity or updates the matched local row.
        code.append("			" + className + "Biz.getInstance().saveSyncData(entity,matchEntity);                                             \n           ");
		code.append("		}                                                                                                    \n     ");
		code.append("	}                                                                                                      \n     ");
		code.append("                                                                                                        \n     ");
		code.append("	@Override                                                                                              \n     ");
		code.append("	protected JSONObject getUpData() throws JSONException {                                                \n     ");
		code.append("		// 先封装一个 JSON 对象                                                                              \n     ");
		code.append("		JSONObject all = new JSONObject();                                                                   \n     ");
		code.append("                                                                                                        \n     ");
		code.append("		all.put(USER_ID, LoginConfig.getUserId());                                                           \n     ");
		code.append("		all.put(USER_PWD, LoginConfig.getUserPwd());                                                         \n     ");
		// Upload payload carries credentials and the newest local last_modified, as in the
		// hand-written getUpData.
		code.append("		all.put(MAX_LAST_MODIFIED, " + className + "Biz.getInstance().getSyncMaxLastModified());               \n           ");
		code.append("                                                                                                        \n     ");
		code.append("		JSONArray array = new JSONArray();                                                                   \n     ");
		code.append("		List<" + className + "Entity> list = " + className + "Biz.getInstance().getSyncNeededData();             \n                 ");
		code.append("		for (" + className + "Entity data : list) {                                                            \n           ");
		code.append("			JSONObject one = new JSONObject();                                                                 \n     ");
		code.append("			one.put(GUID, data.getGuid());                                                                     \n     ");
		code.append("			one.put(DELETED, data.getDeleted());                                                               \n     ");

		// Reuses the same merged method list. Each setter becomes a put of the getter with the
		// same suffix under the lowercased key, so the output only compiles if such a getter
		// exists.
		for (int i = 0; i < declaredMethods.length; i++) {
			String name = declaredMethods[i].getName();
			if (name.startsWith("set")) {
				String lowerCase = name.substring(3).toLowerCase();
				code.append("			one.put(\"" + lowerCase + "\", data.get" + name.substring(3) + "());                       " +
						"\n                                                   ");
			}
		}

		code.append("			array.put(one);                                                                                   \n      ");
		code.append("		}                                                                                                   \n      ");
		code.append("                                                                                                       \n      ");
		// The same table key wraps the upload array that saveDownData reads back.
		code.append("		all.put(\"" + tableName + "\", array);                                                  \n                              ");
		code.append("		return all;                                                                                         \n      ");
		code.append("	}                                                                                                     \n      ");
		code.append("}                                                                                                      \n      ");

		// FileWriter replaces any existing file and encodes in the platform default charset, which
		// also applies to the non-ASCII comment text.
		BufferedWriter writer = new BufferedWriter(new FileWriter(new File(filename)));
		try {
			writer.write(code.toString());

			writer.flush();
		} finally {
			// Closing in finally releases the file handle even when write throws.
			writer.close();
		}

		System.out.println("Generated source file:" + filename);
	}
}
