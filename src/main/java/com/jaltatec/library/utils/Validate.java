/*
 * Checks strings for email format, blankness and equality, ignoring surrounding whitespace in
 * every check. isEqual rejects null arguments explicitly with a RuntimeException.
 */
package com.jaltatec.library.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validate {
  public static boolean isValidEmail(String email) {
    boolean isValid = false;

    String expression = "^[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}$";
    CharSequence inputStr = email.trim();

    Pattern pattern = Pattern.compile(expression);
    Matcher matcher = pattern.matcher(inputStr);
    if (matcher.matches()) {
      isValid = true;
    }
    return isValid;
  }
  
  public static boolean isEmpty(String value) {
	  // Whitespace-only text such as "  " counts as empty.
	  if ("".equals(value.trim())) {
		  return true;
	  }
	  return false;
  }
  
  public static boolean isEmpty(CharSequence value) {
	  return isEmpty(value.toString());
  }
  
  public static boolean isEqual(String sourceStr,String targetStr){
	  if(sourceStr==null || targetStr==null){
	    throw new RuntimeException("parameter str1,str2 can't be null");
	  }
	  // The comparison is case-sensitive after trimming. For example, " a " equals "a", but "A"
	  // does not equal "a".
	  if(sourceStr.trim().equals(targetStr.trim())){
		  return true;
	  }
	  return false;
  }

  public static boolean isEqual(CharSequence sourceStr,CharSequence targetStr){
	  return Validate.isEqual(sourceStr.toString(), targetStr.toString());
  }
}
