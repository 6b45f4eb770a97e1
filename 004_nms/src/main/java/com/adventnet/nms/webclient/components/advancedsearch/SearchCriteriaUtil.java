/*
 * Converts advanced-search criteria between the row form held in a SearchState and an encoded
 * Properties form keyed by property name. The row form is parallel arrays of keys, conditions and
 * values, plus a row count and a logical-condition flag. getSearchCriteria looks up each key's
 * type in the SearchData from WebSearchUtil, encodes each row through returnCondition and the
 * per-type handle*Conditions methods, and joins rows that share a key with "," or "&&".
 * setSearchState reverses this: parseValue splits each property value, and getResult with the
 * per-type handle*Format methods decodes each piece into a condition and a value. The encoding
 * uses "*" as a wildcard, "!" for negation, "!*" for an empty value and "<between> lo and hi" for
 * ranges.
 */
package com.adventnet.nms.webclient.components.advancedsearch;

import com.adventnet.nms.webclient.common.WebClientUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

public class SearchCriteriaUtil {
  /**
   * Created eagerly when the class loads, and getInstance always returns this one object, so every
   * caller shares the userName field.
   */
  private static SearchCriteriaUtil util = new SearchCriteriaUtil();

  private SearchCriteriaUtil() {
  }
  /**
   * Set at the start of both public methods and read by handleDateFormat and handleDateConditions
   * to fetch the user's date format. If those protected methods are called outside a public call,
   * they use whichever user was stored last.
   */
  private String userName = null;
  public static SearchCriteriaUtil getInstance() {
    return util;
  }

  /**
   * Each of the first n entries of the key, condition and value arrays forms one row, where n is
   * parsed from getRows. Each array must therefore hold at least n entries. A logical condition of
   * "1" joins rows on the same key with ","; any other value joins them with "&&".
   */
  public synchronized Properties getSearchCriteria(String user,String selected, SearchState state) throws SearchDataRetrievalException {
    // The singleton keeps this per call (the public methods are synchronized). The date handlers
    // later read it to pick the user's date format.
    this.userName = user;
    WebSearchUtil searchUtil = WebSearchUtil.getInstance();
    SearchData[] data = null;
    boolean joinWithComma =  false;
    String logicalCond = state.getLogicalCondition();
    data = searchUtil.getSearchProps(selected);
    if(logicalCond.equals("1"))
      joinWithComma =  true;
    String propKey = "";
    String propValue = "";
    String propType =  "";
    //Get the arrays
    String[] selectedKeys = state.getSelectedKeys();
    String[] conditions = state.getSelectedConditions();
    String[] criteriaValue =  state.getCriteriaValues();
    String value = "";
    String condition = "";
    Properties prop = new Properties();
    // Integer.parseInt throws NumberFormatException if the row count is not a decimal integer. A
    // count of zero returns an empty Properties.
    int size = Integer.parseInt(state.getRows());
    for(int i=0;i<size;i++){
      // Reset for each row so that a key missing from the search data gets type "" rather than the
      // previous row's type. For that type returnCondition yields "" unless the value is empty.
      propType = "";
      String single_key =  selectedKeys[i];
      String single_condition =  conditions[i];
      String single_value =  criteriaValue[i];
      //get the type of the key
      for(int j=0;j<data.length;j++){
        if(data[j].getKey().equals(single_key)){
          propType = data[j].getType();
          break;
        }
      }
      propValue = returnCondition(selectedKeys[i],propType,conditions[i],criteriaValue[i]);
      //In case the propKey is present, then append.
      if(isKeyPresent(prop,selectedKeys[i])){
        // Example: two rows on key "name", equals "a" then startswith "b", give "a,b*" when the
        // logical condition is "1" and "a&&b*" otherwise.
        String currKeyValue = (String) prop.get(selectedKeys[i]);
        if(joinWithComma){
          //The condition is AND.
          propValue = currKeyValue + "," + propValue;
        }else{
          //The condition is OR.
          propValue = currKeyValue + "&&" + propValue;
        }
      }
      //Put the propKey value in the properties
      prop.put(selectedKeys[i],propValue);
    }
    return prop;
  }

  /**
   * isChecked must match how the values were joined: true splits on "," and records logical
   * condition "1", while false splits on "&" and records "2". Every piece becomes its own row, so
   * the rebuilt row count can exceed the number of keys.
   */
  public synchronized void setSearchState(String user,SearchState state,String selected,Properties prop,boolean isChecked) throws Exception{
    WebSearchUtil searchUtil = null;
    this.userName = user;
    int length = prop.size();
    searchUtil = WebSearchUtil.getInstance();
    SearchData[] searchData = searchUtil.getSearchProps(selected);
    String[] selectedKeys = null;
    String[] selectedCondition = null;
    String[] criteriaValue = null;
    ArrayList propKey = new ArrayList();
    String prelimKey = null;
    ArrayList keyValue = new ArrayList();
    ArrayList keyCondition =  new ArrayList();
    String prelimCond = null;
    String prelimValue = null;
    String key = "";
    int i = 0;
    // Properties is a Hashtable, so keys come out in no set order. The rebuilt rows are grouped
    // per key but not necessarily in the order they were entered.
    Enumeration enumKeys = prop.propertyNames();
    while(enumKeys.hasMoreElements()){
      key = (String) enumKeys.nextElement();
      String value = (String) prop.get(key);
      prelimKey = null;
      prelimKey = key;
      // Each piece is one encoded criterion, such as "*abc*" or "<between> 5 and ".
      String[] multiCriteria = parseValue(value,isChecked);
      String type = "";
      for(int j=0;j<multiCriteria.length;j++){
        // The type lookup matches the one in getSearchCriteria. An unknown key gets type "", so
        // getResult returns "" for both its condition and its value.
        type = "";
        for(int k=0;k<searchData.length;k++){
          if(searchData[k].getKey().equals(key)){
            type = searchData[k].getType();
            break;
          }
        }
        prelimCond =  getCondition(multiCriteria[j],type);
        prelimValue = getValue(multiCriteria[j],type);
        // i always equals the current list size here, so add(i, ...) appends, and the three lists
        // stay parallel row by row.
        propKey.add(i,prelimKey);
        keyCondition.add(i,prelimCond);
        keyValue.add(i,prelimValue);
        i++;
      }
    }
    //put them to the state-> create arrays out of ArrayLists
    String[] keys = new String[propKey.size()];
    String[] conds = new String[keyCondition.size()];
    String[] values = new String[keyValue.size()];
    for(i =0;i<keys.length;i++){
      keys[i] = (String) propKey.get(i);
      conds[i] = (String) keyCondition.get(i);
      values[i] = (String) keyValue.get(i);
    }
    state.setSelectedKeys(keys);
    state.setSelectedConditions(conds);
    state.setCriteriaValues(values);
    // After the copy loop i equals keys.length, the number of decoded rows.
    state.setRows(String.valueOf(i));
    if(isChecked){
      state.setLogicalCondition("1");
    }else{
      state.setLogicalCondition("2");
    }
  }

  /**
   * StringTokenizer treats each character of its delimiter string as a separate delimiter, so "&&"
   * splits on every single '&'. Empty tokens between adjacent delimiters are dropped. A value with
   * no delimiter gives a one-element array, and an empty value gives an empty array.
   */
  protected String[] parseValue(String value,boolean commaJoined){
    StringTokenizer tokens = null;
    if(!commaJoined){
      tokens = new StringTokenizer(value,"&&",false);
    }else{
      tokens = new StringTokenizer(value,",",false);
    }
    String[] newValue = new String[tokens.countTokens()];
    int index = 0;
    while(tokens.hasMoreTokens()){
      String Token = tokens.nextToken();
      newValue[index] = Token;
      index++;
    }
    return newValue;
  }

  protected String getCondition(String singleValue,String type){
    String condition = "";
    condition = getResult(singleValue,type,false);
    return condition;
  }

  protected String getValue(String singleValue,String type){
    String value = "";
    value = getResult(singleValue,type,true);
    return value;
  }

  /**
   * Dispatches on the SearchData type; any type other than STRING, NUMBER, BOOLEAN or DATE gives
   * "". The getValue flag chooses which of a handler's two results is returned, so each piece is
   * decoded twice, once through getCondition and once through getValue.
   */
  protected String getResult(String singleValue,String type,boolean getValue){
    String result = "";
    if(type.equals("STRING")){
      result = handleStringFormat(singleValue,getValue);
    }else if (type.equals("NUMBER")){
      result = handleNumberFormat(singleValue,getValue);
    }else if (type.equals("BOOLEAN")){
      result = handleBooleanFormat(singleValue,getValue);
    }else if (type.equals("DATE")){
      result = handleDateFormat(singleValue,getValue);
    }
    return result;
  }

  /**
   * Decodes the wildcard form written by handleStringConditions. Branch order matters: the exact
   * "*" and "!*" checks must come first. For those strings the first and last '*' are the same
   * character, so the substring calls in the contains and doesntcontain branches would get a start
   * index past the end.
   */
  protected String handleStringFormat(String singleValue,boolean getValue){
    String result =  "";
    String finalValue = "";
    if(singleValue.equals("*")){
      //Reset equals
      result = "equals";
      finalValue = "*";
    }else if ((singleValue.startsWith("*")) && (singleValue.endsWith("*"))){
      // Example: "*abc*" gives contains with value "abc".
      result = "contains";
      finalValue = singleValue.substring(singleValue.indexOf("*")+1,singleValue.lastIndexOf("*"));
      String joinedValue = "";
      // A piece holding "&&" carries several values joined by handleStringConditions. Each value
      // is split out, stripped of every '*' and '!', and rejoined with "&&". Example: "*a*&&*b*"
      // first gives "a*&&*b", and the split then turns it into "a&&b".
      if (singleValue.indexOf("&&") != -1) {
        StringTokenizer st = new StringTokenizer(singleValue, "&&");
        while (st.hasMoreElements()) {
          String value =   (String) st.nextElement();
          while(value.indexOf("*")!= -1){
            int index = value.indexOf("*");
            value = value.substring(0,index) + value.substring(index+1);
          }
          while (value.indexOf("!") != -1) {
            int index = value.indexOf("!");
            value = value.substring(0, index) + value.substring(index + 1);
          }
          if (!joinedValue.equals("")) {
            joinedValue = joinedValue + "&&";
          }
          joinedValue = joinedValue + value;
        }
        finalValue = joinedValue;
      }
    }else if (singleValue.equals("!*")){
      //Empty value
      result = "equals";
      finalValue = "";
    }else if ((singleValue.startsWith("!*")) && (singleValue.endsWith("*"))) {
      result = "doesntcontain";
      // Example: in "!*abc*" the first '*' is at 1 and the last at 5, so the value is "abc".
      finalValue = singleValue.substring(singleValue.indexOf("*") + 1, singleValue.lastIndexOf("*"));
      String joinedValue = "";
      if (singleValue.indexOf("&&") != -1) {
        StringTokenizer st = new StringTokenizer(singleValue, "&&");
        while (st.hasMoreElements()) {
          String value = (String) st.nextElement();
          while (value.indexOf("*") != -1) {
            int index = value.indexOf("*");
            value = value.substring(0, index) + value.substring(index + 1);
          }
          while (value.indexOf("!") != -1) {
            int index = value.indexOf("!");
            value = value.substring(0, index) + value.substring(index + 1);
          }
          if (!joinedValue.equals("")) {
            joinedValue = joinedValue + "&&";
          }
          joinedValue = joinedValue + value;
        }
        finalValue = joinedValue;
      }
    }else if ((!singleValue.startsWith("*")) && (singleValue.endsWith("*"))) {
      // A leading "!*" was caught above, so this branch covers text with only a trailing '*'.
      // Example: "abc*" gives startswith "abc".
      result = "startswith";
      finalValue = singleValue.substring(0, singleValue.lastIndexOf("*"));
      String joinedValue = "";
      if (singleValue.indexOf("&&") != -1) {
        StringTokenizer st = new StringTokenizer(singleValue, "&&");
        while (st.hasMoreElements()) {
          String value = (String) st.nextElement();
          while (value.indexOf("*") != -1) {
            int index = value.indexOf("*");
            value = value.substring(0, index) + value.substring(index + 1);
          }
          while (value.indexOf("!") != -1) {
            int index = value.indexOf("!");
            value = value.substring(0, index) + value.substring(index + 1);
          }
          if (!joinedValue.equals("")) {
            joinedValue = joinedValue + "&&";
          }
          joinedValue = joinedValue + value;
        }
        finalValue = joinedValue;
      }
    }else if ((singleValue.startsWith("*")) && !(singleValue.endsWith("*"))) {
      // Example: "*abc" gives endswith with value "abc".
      result = "endswith";
      finalValue = singleValue.substring(singleValue.indexOf("*") + 1, singleValue.length());
      String joinedValue = "";
      if (singleValue.indexOf("&&") != -1) {
        StringTokenizer st = new StringTokenizer(singleValue, "&&");
        while (st.hasMoreElements()) {
          String value = (String) st.nextElement();
          while (value.indexOf("*") != -1) {
            int index = value.indexOf("*");
            value = value.substring(0, index) + value.substring(index + 1);
          }
          while (value.indexOf("!") != -1) {
            int index = value.indexOf("!");
            value = value.substring(0, index) + value.substring(index + 1);
          }
          if (!joinedValue.equals("")) {
            joinedValue = joinedValue + "&&";
          }
          joinedValue = joinedValue + value;
        }
        finalValue = joinedValue;
      }
    }else if (singleValue.startsWith("!")){
      // Reached only when the piece neither starts nor ends with '*'. Example: "!abc" gives
      // notequals "abc".
      result = "notequals";
      finalValue = singleValue.substring(singleValue.indexOf("!")+1,singleValue.length());
      String joinedValue = "";
      if (singleValue.indexOf("&&") != -1) {
        StringTokenizer st = new StringTokenizer(singleValue, "&&");
        while (st.hasMoreElements()) {
          String value = (String) st.nextElement();
          while (value.indexOf("*") != -1) {
            int index = value.indexOf("*");
            value = value.substring(0, index) + value.substring(index + 1);
          }
          while (value.indexOf("!") != -1) {
            int index = value.indexOf("!");
            value = value.substring(0, index) + value.substring(index + 1);
          }
          if (!joinedValue.equals("")) {
            joinedValue = joinedValue + "&&";
          }
          joinedValue = joinedValue + value;
        }
        finalValue = joinedValue;
      }
    }else{
      //Condition is equals
      result = "equals";
      finalValue = singleValue;
    }
    if(getValue)
      return finalValue;
    else
      return result;
  }

  /**
   * Decodes what handleNumberConditions writes: "!*" for an empty value, a leading "!" for
   * notequals, and "<between> lo and hi" with one side blank for greaterthan or lessthan. Anything
   * else is equals with the text unchanged.
   */
  protected String handleNumberFormat(String singleValue,boolean getValue){
    String condition = "";
    String value = "";
    if(singleValue.equals("!*")){
      //Empty value
      condition = "equals";
      value = "";
    }else if(singleValue.startsWith("!")){
      condition = "notequals";
      value = singleValue.substring(singleValue.indexOf("!")+1,singleValue.length());
    }else if(singleValue.startsWith("<between>")){
      // The text after "<between>" is expected to contain "and". The +1 offsets skip the single
      // spaces after "<between>" and after "and". Example: in "<between> 5 and " the "and" is at
      // 12, so min is substring(10,12) trimmed to "5", and max is substring(16,16) = "", giving
      // greaterthan 5. "<between> and 7" gives an empty min and a max of "7", so lessthan 7.
      int indexOfAND = singleValue.indexOf("and");
      int maxValIndex = indexOfAND + 3;
      String minValue = singleValue.substring(singleValue.lastIndexOf("<between>") + "<between>".length() + 1,indexOfAND).trim() ;
      String maxValue = "";
      if(maxValIndex < singleValue.length())
        maxValue = singleValue.substring(maxValIndex+1,singleValue.length()).trim();

      //Based on the values selected, set the condition
      if(!minValue.equals("")){
        // A lower bound wins when both bounds are set. When neither is set, condition and value
        // both stay "".
        condition = "greaterthan";
        value = minValue.trim();
      }else if(!maxValue.equals("")){
        condition = "lessthan";
        value =  maxValue.trim();
      }
    }else{
      //The condition is equals
      condition = "equals";
      value = singleValue;
    }
    if(getValue)
      return value;
    else
      return condition;
  }

  /**
   * Only a leading "!" is examined. Example: "!true" gives notequals "true"; anything else is
   * equals with the text unchanged.
   */
  protected String handleBooleanFormat(String singleValue,boolean getValue){
    String condition = "";
    String value = "";
    if(singleValue.startsWith("!")){
      condition = "notequals";
      value = singleValue.substring(singleValue.indexOf("!")+1,singleValue.length());
    }else{
      condition = "equals";
      value = singleValue;
    }
    if(getValue)
      return value;
    else
      return condition;
  }

  /**
   * Date criteria hold epoch milliseconds. They are turned back into display text with the current
   * user's format. A non-numeric "is" or "isnt" value is text as entered and is kept as it is.
   */
  protected String handleDateFormat(String singleValue,boolean getValue){
    String condition = "";
    String value = "";
    // Fetched on every call, even when no branch formats a date.
    DateFormat dateFormat = (SimpleDateFormat) WebClientUtil.getDateFormat(userName);
    if(singleValue.equals("!*")){
      condition = "is";
      value = "";
    }else if(singleValue.startsWith("!")){
      condition = "isnt";
      String extrVal = singleValue.substring(singleValue.indexOf("!") + 1, singleValue.length());
      value = formatDateValue(dateFormat, extrVal);
    }else if (singleValue.startsWith("<between>")){
      // Same parsing of "<between> lo and hi" as in handleNumberFormat. A lower bound yields
      // isafter and wins over an upper bound, which yields isbefore.
      int indexOfAND = singleValue.indexOf("and");
      int maxValIndex = indexOfAND + 3;
      String minValue = singleValue.substring(singleValue.lastIndexOf("<between>") + "<between>".length() + 1,indexOfAND).trim() ;
      String maxValue = "";
      if(maxValIndex < singleValue.length())
        maxValue = singleValue.substring(maxValIndex+1,singleValue.length()).trim();

      //Based on the values selected, set the condition
      if(!minValue.equals("")){
        condition = "isafter";
        String extrVal = minValue.trim();
        // Unlike the is and isnt branches, bounds go straight through Long.valueOf, so they must
        // be millisecond counts; a non-numeric bound throws NumberFormatException.
        Date d = new Date(Long.valueOf(extrVal).longValue());
        value = dateFormat.format(d);
      }else if(!maxValue.equals("")){
        condition = "isbefore";
        String extrVal = maxValue.trim();
        Date d = new Date(Long.valueOf(extrVal).longValue());
        value = dateFormat.format(d);
      }
    }else{
      condition = "is";
      value = formatDateValue(dateFormat, singleValue);
    }
    if(getValue)
      return value;
    else
      return condition;
  }


  /**
   * Falls back to the raw text when it does not parse as a long. That happens for "is" and "isnt"
   * criteria, because handleDateConditions stores those as the text that was entered.
   */
  private String formatDateValue(DateFormat dateFormat, String extrVal){
    try{
      return dateFormat.format(new Date(Long.valueOf(extrVal).longValue()));
    }catch(NumberFormatException e){
      return extrVal;
    }
  }

  protected String returnCondition(String propKey,String propType,String condition,String value){
    // An empty value always encodes as "!*", whatever the type and condition. It decodes back to
    // equals (or is, for dates) with an empty value. Unknown types give "".
    if(value.equals(""))
      return "!*";
    String returnCond = "";
    if(propType.equals("STRING")){
      returnCond = handleStringConditions(propKey,condition,value);
    }else if(propType.equals("NUMBER")){
      returnCond = handleNumberConditions(propKey,condition,value);
    }else if(propType.equals("BOOLEAN")){
      returnCond = handleBooleanConditions(propKey,condition,value);
    }else if(propType.equals("DATE")){
      returnCond = handleDateConditions(propKey,condition,value);
    }
    return returnCond;
  }

  /**
   * The value may list several entries split on ",", or failing that on "&&"; when neither occurs
   * the whole value is one entry. Each entry gets the wildcard form of the condition, and the
   * entries are rejoined with the same delimiter. Example: contains with "a,b" gives "*a*,*b*",
   * and doesntcontain with "x" gives "!*x*".
   */
  protected String handleStringConditions(String propKey,String propCond,String value){
    String result = "";
    String finalValue = "";
    String delimiter = ",";
    if(value.indexOf(",") != -1)
      delimiter = ",";
    else if (value.indexOf("&&")!= -1)
        delimiter = "&&";
    // With delimiter "&&" the tokenizer splits on each '&', and the rejoin then puts "&&" between
    // the resulting pieces.
    StringTokenizer st = new StringTokenizer(value,delimiter);
    while(st.hasMoreElements()){
      String curr = (String) st.nextElement();
      if(propCond.equals("equals")){
        finalValue = curr;
      }
      if(propCond.equals("notequals")){
        finalValue = "!" + curr;
      }
      if(propCond.equals("startswith")){
        finalValue = curr + "*";
      }
      if(propCond.equals("endswith")){
        finalValue = "*" + curr;
      }
      if(propCond.equals("contains")){
        finalValue = "*" + curr +  "*";
      }
      if(propCond.equals("doesntcontain")){
        finalValue = "!*" + curr + "*" ;
      }
      if(!result.equals("")){
        result+=delimiter;
      }
      result+=finalValue;
    }
    return result;
  }

  /**
   * Uses the same delimiter handling as handleStringConditions. greaterthan becomes "<between> N
   * and " and lessthan becomes "<between> and N", the forms handleNumberFormat parses back.
   */
  protected String handleNumberConditions(String propKey,String propCond, String value){
    String numberCondn = "";
    String finalValue = "";
    String delimiter = ",";
    if(value.indexOf(",") != -1)
      delimiter = ",";
    else if (value.indexOf("&&")!= -1)
        delimiter = "&&";
    StringTokenizer st = new StringTokenizer(value,delimiter);
    while(st.hasMoreElements()){
      String curr = (String) st.nextElement();
      // Each entry must parse as a long, or new Long throws NumberFormatException. The between
      // forms use the parsed number, so "007" becomes "<between> 7 and " for greaterthan. Equals
      // and notequals keep the typed text, giving "007" or "!007".
      Long l = new Long(curr);
      long val = l.longValue();
      StringBuffer buffer = new StringBuffer();
      if(propCond.equals("equals")){
        finalValue = curr;
      }
      if(propCond.equals("notequals")){
        finalValue = "!" + curr;
      }
      if(propCond.equals("greaterthan")){
        buffer.append("<between> ");
        buffer.append(val);
        buffer.append(" and ");
        finalValue = buffer.toString();
      }
      if(propCond.equals("lessthan")){
        buffer.append("<between> ");
        buffer.append("and "); 
        buffer.append(val); 
        finalValue = buffer.toString();
      }
      if(!numberCondn.equals("")){
        numberCondn+=delimiter;
      }
      numberCondn+=finalValue;
    }
    return numberCondn;
  }

  /**
   * Boolean values are single, so no delimiter splitting is done. Conditions other than "is",
   * "equals", "isnt" and "notequals" give "".
   */
  protected String handleBooleanConditions(String propKey,String propCond,String value){
    String finalValue = "";
    if(propCond.equals("is") || propCond.equals("equals")){
      finalValue = value;
    }
    if(propCond.equals("isnt") || propCond.equals("notequals")){
      finalValue = "!" + value;
    }
    return finalValue;
  }

  /**
   * The value is parsed with the user's date format for every condition, so even is and isnt need
   * parseable text. Only isafter and isbefore store the resulting milliseconds; is and isnt keep
   * the entered text. A parse failure becomes an IllegalArgumentException with the parse error as
   * its cause. Example: isafter with a date whose epoch time is 1000 gives "<between> 1000 and ".
   */
  protected String handleDateConditions(String propKey,String propCond, String value){
    DateFormat dateFormat = (SimpleDateFormat) WebClientUtil.getDateFormat(userName);
    StringBuffer buffer = new StringBuffer();
    Date d = null;
    try{
      d = dateFormat.parse(value);
    }catch(Exception e){ throw new IllegalArgumentException("Unparseable date: " + value, e); }
    long val = d.getTime();
    String finalValue = "";
    if(propCond.equals("isafter")){
      buffer.append("<between> ");
      buffer.append(val);
      buffer.append(" and ");
      finalValue = buffer.toString();
    }
    if(propCond.equals("isbefore")){
      buffer.append("<between> ");
      buffer.append("and ");
      buffer.append(val);
      finalValue = buffer.toString();
    }
    if(propCond.equals("is")){
      finalValue =  value;
    }
    if(propCond.equals("isnt")){
      finalValue = "!" + value;
    }
    return finalValue;
  }

  /**
   * This method is used to find whether a key is already present in
   * the criteria.
   */
  protected boolean isKeyPresent(Properties prop,String key) {
    // propertyNames also lists keys from a defaults table. The Properties built in
    // getSearchCriteria has none, so this finds only keys put there by earlier rows.
    Enumeration enumKeys = prop.propertyNames();
    String tempKey = "";
    while(enumKeys.hasMoreElements()){
      tempKey = (String) enumKeys.nextElement();
      if(tempKey.equals(key)){
        return true;
      }
    }
    return false;
  }

}
