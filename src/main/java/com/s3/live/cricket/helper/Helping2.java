/*
 * Keeps a static list of scraped strings that getCurl2 grows one rule at a time. Each call fills
 * {i} placeholders from earlier entries, fetches the URL by GET or form POST with optional
 * credentials and headers, and appends the cut text. convert is a static XOR transform keyed by
 * developer_id, which JsonClass and PopUpTask apply to server text. The other helpers read one
 * transformed line from a URL, pick .mp4 URLs out of text and escape URL characters. Constructing
 * a Helping2 replaces the shared list, which starts a fresh rule sequence.
 */
package com.s3.live.cricket.helper;

import android.content.Context;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Helping2
{
	
	/**
	 * Shared by every instance and read directly by Rule_Task; each constructor call replaces it
	 * with an empty list.
	 */
	public static ArrayList<String> result;
	Context context;
	/**
	 * convert uses developer_id as its key. JsonClass.Getresponse_Ban overwrites it at run time,
	 * which changes the key for every later caller.
	 */
	public static String developer_id="YOUR_DEVELOPER_ID";
	public static String start_app_id="YOUR_STARTAPP_APP_ID";
	public static String admob_id="YOUR_ADMOB_AD_UNIT_ID";
	
	String servicePath;
	
	public Helping2(Context context)
	{
		this.context=context;
		result=new ArrayList<String>();
	}
	
	OutputStreamWriter wr;
	
	// Placeholders {i} are filled from earlier results; the response is cut between start and end and appended to result
	// (the whole response when a marker is missing). A request that fails throws.
	public String getCurl2(String url,String start,String end,String post,String header)
	{
		try
		{
			for(int i=0;i<result.size();i++)
			{
				if(url.equals("{"+i+"}"))
				url=url.replaceAll(Pattern.quote("{"+i+"}"), result.get(i));
				else
				url=url.replaceAll(Pattern.quote("{"+i+"}"), URLEncoder.encode(result.get(i),"UTF-8"));
				start=start.replaceAll(Pattern.quote("{"+i+"}"), result.get(i));
				end=end.replaceAll(Pattern.quote("{"+i+"}"), result.get(i));
				if(post.equals("{"+i+"}"))
				post=post.replaceAll(Pattern.quote("{"+i+"}"), result.get(i));
				else
				post=post.replaceAll(Pattern.quote("{"+i+"}"), URLEncoder.encode(result.get(i),"UTF-8"));
				header=header.replaceAll(Pattern.quote("{"+i+"}"), result.get(i));
			}
			
	DefaultHttpClient httpClient;
	HttpRequestBase httpRequest;
	HttpResponse httpResponse;
	httpClient = new DefaultHttpClient();
	if(url.contains("@")){
		
		// credentials embedded as user:password@host
		String spliturl[] = url.split("@");
		if(url.contains("http://")){
			url = "http://"+spliturl[1];
			spliturl[0] = spliturl[0].replace("http://", "");
			
		}else if(url.contains("https://")){
			url = "https://"+spliturl[1];
			spliturl[0] = spliturl[0].replace("https://", "");
		}
		else
			url = spliturl[1];
		
		String spliturl2[] = spliturl[0].split(":");
		String password= spliturl2[1];
		String uname= spliturl2[0];
		httpClient.getCredentialsProvider().setCredentials(
				new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT),
				   new UsernamePasswordCredentials(uname, password));
		
	}
	// A post such as "a=1&b=x%20y" yields the pairs a→"1" and b→"x y". A pair without "=" throws,
	// and that surfaces as the RuntimeException below.
	if(!post.equals("")){
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		String split_post[] = post.split("&");
		for(int i=0;i<split_post.length;i++)
		{
		String split_postcontent[] = split_post[i].split("=");
		// The post string is form-encoded (placeholders are filled URL-encoded), so each value is decoded
		// here and the form entity encodes it once.
		nameValuePairs.add(new BasicNameValuePair(split_postcontent[0], URLDecoder.decode(split_postcontent[1],"UTF-8")));
		}
	httpRequest = new HttpPost(url);
	((HttpPost) httpRequest).setEntity(new UrlEncodedFormEntity(nameValuePairs));
	}
	else
	{
		httpRequest = new HttpGet(url);
	}
	// Headers are written as "Name=value|Name2=value2". An Authorization value's second word is
	// Base64-decoded and split at ":" into user and password, which become credentials instead of
	// a sent header.
	if(!header.equals(""))
	{
	String headers[]=header.split("\\|");
	for(int i=0;i<headers.length;i++)
	{
		String head[]=headers[i].split("=");
		if(head[0].contains("Authorization"))
		{
		byte[] data = Base64.decode(head[1].split(" ")[1], Base64.DEFAULT);

        String decoded_str = new String(data, "UTF-8");
        String decoded_header[] = decoded_str.split(":");
        String username=decoded_header[0];
        String userpassword=decoded_header[1];
        httpClient.getCredentialsProvider().setCredentials(
     			   new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT),
     			  new UsernamePasswordCredentials(username, userpassword));
        
		}
		else
		{
		httpRequest.setHeader(head[0], head[1]);
		}
	}
	}
	httpResponse = httpClient.execute(httpRequest);
	
	String jsonString = EntityUtils.toString(httpResponse.getEntity());
	// Example: body "xx<a>123</a>" with start "<a>" and end "</a>" gives firstIndex 5 and
	// lastIndex 8, so "123" is added. An empty end keeps everything after start.
	int lastIndex=jsonString.length();
	int firstIndex=0;
	if(!start.equals(""))
	{
		firstIndex=jsonString.indexOf(start);
		if(firstIndex>=0) firstIndex+=start.length();
	}
	if(!end.equals("") && firstIndex>=0)
	{
		lastIndex=jsonString.indexOf(end,firstIndex);
	}
	
	if(firstIndex>=0 && lastIndex>=0)
	{
	result.add(jsonString.substring(firstIndex,lastIndex));
	}
	else
	{
		result.add(jsonString);
	}
	System.out.println("Result= "+result);
	}
	catch(Exception e)
	{
		System.out.println("Result= "+result);
		e.printStackTrace();
		// The rule task that called this stops its rules and tells the user.
		throw new RuntimeException(e);
	}
	// Always null: callers read the outcome from result, never from the return value.
	return null;

	}


// XORs characters with bit pattern 0xE0 set against the low five bits of developer_id
public static String convert(String _data) {

	// With an empty key the input is returned as is, even when it is null.
	if(developer_id.equals("")){
		return _data;
	}
	
	
	if (_data == null)
		return "";
	char[] data = new char[_data.toCharArray().length];
	data = _data.toCharArray();

	// Removes spaces from the static key itself, so the change also affects every later call.
	developer_id = developer_id.replace((' ' + ""), "");

	int i = 0;

	// Keys shorter than 8 characters leave the data unchanged, and only the first 32 key
	// characters are used.
	if (developer_id.length() < 8)
		return _data;
	else if (developer_id.length() < 32)
		i = developer_id.length();
	else
		i = 32;

	ArrayList<Integer> tab = new ArrayList<Integer>();
	int en = 0;
	int p = 0;

	// Each key character gives its low five bits, 0 to 31. For example, 'A' (65) gives 1.
	for (int j = 0; j < i; j++) {
		char character = developer_id.charAt(j);
		en = character;
		en = en & 31;
		tab.add(en);
	}
	en = 0;
	int ijk = 0;
	String first = "";
	for (ijk = 0; ijk < _data.length(); ijk++) {
		char c1 = _data.charAt(ijk);
		p = c1;
		// Characters with none of bits 5–7 set pass through unchanged, but the key position still
		// advances. Because the XOR never touches those bits, calling convert twice with the same
		// key restores the input; for example, 'b' (98) XOR 1 gives 'c' (99), and 'c' XOR 1 gives
		// 'b'.
		if ((p & 224) < 1) {
		} else {
			p = c1;
			data[ijk] = (char) (p ^ tab.get(en));
		}
		first += data[ijk] + "";

		en++;
		if (en == i)
			en = 0;
	}
	return first;
}
	
	public String getXMLFromEncodedUrl(String url)
	{
		String converted = null;
		try
		{
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			InputStream webInputStream = httpResponse.getEntity().getContent();
			
			if (webInputStream != null) {
	            BufferedReader reader = new BufferedReader(new InputStreamReader(webInputStream));
	            String line = reader.readLine();
	    		// Only the first line of the body is read and transformed. A failed request
	    		// returns null, and an empty body gives "" when a key is set.
	    		converted = Helping2.convert(line);
			}
		}catch(Exception e)
		{
		}
		return converted;
		
	}
	public List<String> extractUrls(String input)
	{
	    List<String> result = new ArrayList<String>();

	    String regex = "((https?|ftp|gopher|telnet|file):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+-=\\\\\\.&]*)";

	    Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
	    Matcher m = p.matcher(input);
	    while (m.find()) {

	        String urlStr = input.substring(m.start(0), m.end(0));
	        if(urlStr.contains(".mp4")){
	        	  urlStr = urlStr.replaceAll("\\\\/", "/");
	        	  result.add(urlStr);
	        }
	      
	    }

	    return result;
	}
	
	/**
	 * Plain text replacement; for example, "a:b" becomes "au00253Ab".
	 */
	public String encodeUrl(String content){
		content = content.replace(":","u00253A");
		content = content.replace("/","u00252F");
		content = content.replace("?","u00253F");
		content = content.replace("=","u00253D");
		content = content.replace("&","u002526");
		return content;
	}
	
}
