/*
 * Keeps local lists of app entries (title, store link, icon and version) in step with a server,
 * storing them as JSON text files and icon images in a hidden folder on external storage. run
 * calls syncAds, which reads the local files and picks PNG or WebP icons by API level. It then
 * fetches a full catalogue and three comma-separated name lists from URLs held in Start_Activity,
 * and hands everything to processNumbers. processNumbers matches each name to a catalogue entry by
 * icon name and, through the update, grow and shrink helpers and updateAd, downloads missing or
 * newer icons and rewrites changed entries. The update flags, version caches, baseUrl and
 * imageExtension are instance state shared by these methods, and syncAds sets baseUrl and
 * imageExtension before any download. Each list file is written on its own new thread, and the
 * listener is called as soon as that thread has been started.
 */
package com.bramevia.diwali.gifs.photo.frames.greetings.wishes.exitads.sync;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

import com.bramevia.diwali.gifs.photo.frames.greetings.wishes.Start_Activity;
import com.bramevia.diwali.gifs.photo.frames.greetings.wishes.exitads.model.ExitAd;
import com.bramevia.diwali.gifs.photo.frames.greetings.wishes.exitads.model.ExitAdImage;
import com.bramevia.diwali.gifs.photo.frames.greetings.wishes.exitads.listener.AdEventListener;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This task runs in background to fetch ads list from server, parse ad items and store the data in
 * a hidden folder on external storage.
 *
 */

public class AdSyncThread extends Thread
{
    /**
     * JSON keys shared by the parsers and the writers. A writer and the parser that reads its file
     * back must use the same key, or saved entries fail to parse on the next run and the lists
     * look empty.
     */
    String appNameKey = "app_name";
    String playStoreLinkKey = "app_play_store_link";
    String iconLinkKey = "app_icon_link";
    String versionKey = "version_number";
    /**
     * Only the per-list files written by writeExitAds, writeMainAds and writeShareAds carry this
     * key. The catalogue file never holds it, and parseAdsByType treats it as optional for each
     * entry.
     */
    String localIconPathKey = "local_path_for_app_icon";
    /**
     * Key whose value is the comma-separated name list for one list type. It is used inside
     * exit_ads, main_ads and share_ads objects, both in the server reply and in the local numbers
     * file.
     */
    String appNumbersKey = "app_numbers";
    /**
     * All files live under one hidden folder on external storage. Every writer creates the parent
     * folders before writing, and every reader returns an empty string when its file is absent.
     */
    String numbersFilePath = Environment.getExternalStorageDirectory()+"/.SampleStudio/appsnumbers.txt";
    String mainAdsFilePath = Environment.getExternalStorageDirectory()+"/.SampleStudio/mainAds.txt";
    String shareAdsFilePath = Environment.getExternalStorageDirectory()+"/.SampleStudio/shareAds.txt";
    String exitAdsFilePath = Environment.getExternalStorageDirectory()+"/.SampleStudio/exitAds.txt";
    String allAdsFilePath = Environment.getExternalStorageDirectory()+"/.SampleStudio/allapps.txt";
    /**
     * Ends with a slash, so saveBitmap joins it straight to an icon name, and updateAd builds the
     * same path when it reuses an icon already on disk.
     */
    String appsDirPath = Environment.getExternalStorageDirectory()+"/.SampleStudio/apps/";
    /**
     * Each flag is raised by updateAd or processNumbers when its list changed. processNumbers
     * rewrites a list file, and so calls the listener for it, only when the flag is true. Nothing
     * resets the flags, so once raised they stay raised for the life of this instance.
     */
    boolean mainUpdated = false;
    boolean shareUpdated = false;
    boolean exitUpdated = false;
    /**
     * Raised when any local name list differs from the server's, or on a full rebuild; it decides
     * whether writeNumbers saves the server lists as the new local numbers file.
     */
    boolean numbersChanged = false;

    /**
     * Both are set in syncAds from the API level before any server parse or download. baseUrl is
     * the image folder URL, and imageExtension is appended to each name to form the icon file name
     * used in the catalogue and on disk.
     */
    String baseUrl;
    String imageExtension;

    Context context;

    /**
     * Copies of the three lists as loaded from the phone, filled by processNumbers before any
     * entry is updated and cleared when it finishes. findAdVersion reads them to learn the version
     * stored on the phone for a given icon name.
     */
    ArrayList<ExitAd> exitAdsCache = new ArrayList<>();
    ArrayList<ExitAd> mainAdsCache = new ArrayList<>();
    ArrayList<ExitAd> shareAdsCache = new ArrayList<>();

    /**
     * Called through notifyListener after each list write has been started. Calls happen on this
     * background thread, so any UI work in the listener must be moved to the main thread by the
     * listener itself.
     */
    AdEventListener listener;


    /**
     * Stores the context used for connectivity checks and downloads, and the listener that the
     * write methods later call. The listener must be non-null if any list gets written.
     */
    public AdSyncThread(Context context, AdEventListener listener)
    {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Any exception escaping syncAds ends here with only a stack trace. Files already written stay
     * as they are, and lists not reached are neither written nor reported to the listener.
     */
    @Override
    public void run() {
        try
        {
            syncAds(context);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the numbers file as one string with its lines joined. A missing file or a failed
     * read gives an empty string, which syncAds takes as having no local name lists, leading
     * processNumbers into a full rebuild.
     */
    public String readNumbersFile()
    {
        StringBuilder stringBuilder = new StringBuilder();

        File file = new File(numbersFilePath);
        if (file.exists())
        {
            // Declared outside the try so the finally block can close it; it stays null when
            // opening the file fails, and the null check then skips the close.
            BufferedReader bufferedReader = null;
            try
            {
                bufferedReader = new BufferedReader(new FileReader(file));
                String line;

                // readLine drops the line terminators, so lines are joined with nothing between
                // them; JSON line breaks outside strings carry no meaning, so parsing is
                // unaffected.
                while ((line = bufferedReader.readLine()) != null)
                {
                    stringBuilder.append(line);
                }
            }
            catch (IOException e)
            {
                // Clearing the partial text makes a half-read file behave exactly like a missing
                // one, so no parser is ever handed truncated JSON.
                e.printStackTrace();
                //resets the stored text if file reading fails
                if (stringBuilder.length() > 0)
                {
                    stringBuilder.delete(0, stringBuilder.length());
                }
            }
            finally
            {
                if(bufferedReader != null)
                {
                    try
                    {
                        bufferedReader.close();

                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        return stringBuilder.toString();
    }

    public boolean isImageCached(String name)
    {
        String filePath = appsDirPath + "/" + name;
        File file = new File(filePath);
        return file.exists();
    }



    /**
     * Maps 0 to the exit file, 1 to main and 2 to share. Any other code leaves file null, and the
     * check below then returns an empty string instead of throwing. Reading and failure handling
     * match readNumbersFile.
     */
    public String readAdsFile(int adType)
    {
        StringBuilder stringBuilder = new StringBuilder();
        File file=null;
        if (adType == 0)
        {
            file = new File(exitAdsFilePath);
        }
        else if(adType == 1)
        {
            file = new File(mainAdsFilePath);
        }
        else if(adType == 2)
        {
            file = new File(shareAdsFilePath);
        }


        if (file != null && file.exists())
        {
            BufferedReader bufferedReader = null;
            try
            {
                bufferedReader = new BufferedReader(new FileReader(file));
                String line;
                while ((line = bufferedReader.readLine()) != null)
                {
                    stringBuilder.append(line);
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                //resets the stored text if file reading fails
                if (stringBuilder.length() > 0)
                {
                    stringBuilder.delete(0, stringBuilder.length());
                }
            }
            finally
            {
                if(bufferedReader != null)
                {
                    try
                    {
                        bufferedReader.close();

                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Reads the cached catalogue written by writeAllAds. An empty result means no catalogue, and
     * syncAds then keeps a local version of 0, so any server catalogue with a positive version
     * replaces it.
     */
    public String readAllAdsFile()
    {
        StringBuilder stringBuilder = new StringBuilder();

        File file = new File(allAdsFilePath);
        if (file.exists())
        {
            BufferedReader bufferedReader = null;
            try
            {
                bufferedReader = new BufferedReader(new FileReader(file));
                String line;
                while ((line = bufferedReader.readLine()) != null)
                {
                    stringBuilder.append(line);
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                //resets the stored text if file reading fails
                if (stringBuilder.length() > 0)
                {
                    stringBuilder.delete(0, stringBuilder.length());
                }
            }
            finally
            {
                if(bufferedReader != null)
                {
                    try
                    {
                        bufferedReader.close();

                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Searches the exit list first, then main, then share, and returns the version of the first
     * entry whose icon name matches, so a name present in several lists takes the first list's
     * version. Example: "5.webp" absent from exit but stored in main with version 3 gives 3. No
     * match gives 0, which updateAd reads as no known version.
     */
    public int findAdVersion(String appName, ArrayList<ExitAd> adArray,ArrayList<ExitAd> adArray2,ArrayList<ExitAd> adArray3)
    {
        int versionNo=0;

        for (int i = 0;i<adArray.size();i++) {
            ExitAd exitAd=adArray.get(i);
            System.out.println("AAAA  exit name="+exitAd.getIconUrl());
            System.out.println("AAAA  exit version="+exitAd.getVersion());
            if(appName.equals(exitAd.getIconUrl())){
                return exitAd.getVersion();
            }
        }
        for (int i = 0;i<adArray2.size();i++) {
            ExitAd exitAd=adArray2.get(i);
            System.out.println("AAAA  main name="+exitAd.getIconUrl());
            System.out.println("AAAA  main version="+exitAd.getVersion());
            if(appName.equals(exitAd.getIconUrl())){
                return exitAd.getVersion();
            }
        }
        for (int i = 0;i<adArray3.size();i++) {
            ExitAd exitAd=adArray3.get(i);
            System.out.println("AAAA  share name="+exitAd.getIconUrl());
            System.out.println("AAAA  share version="+exitAd.getVersion());
            if(appName.equals(exitAd.getIconUrl())){
                return exitAd.getVersion();
            }
        }


        return versionNo;
    }
    /**
     * Downloads the catalogue JSON from Start_Activity.allAppsUrl and joins its lines. Any
     * IOException, including a malformed URL, logs and returns an empty string, which syncAds
     * reads as no server catalogue.
     */
    private String fetchAllAdsJson()
    {
        HttpURLConnection httpURLConnection = null;
        InputStream inputStream = null;
        BufferedReader reader = null;
        StringBuilder stringBuilder = new StringBuilder();
        try
        {
            URL url = new URL(Start_Activity.allAppsUrl);
            httpURLConnection = (HttpURLConnection) url.openConnection();

            // getInputStream sends the request; for an error status HttpURLConnection throws an
            // IOException here, which ends in the empty result below.
            inputStream = new BufferedInputStream(httpURLConnection.getInputStream());

            reader = new BufferedReader(new InputStreamReader(inputStream));

            String inputLine;

            while ((inputLine = reader.readLine())!=null)
            {
                stringBuilder.append(inputLine);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            //resets the stored text if reading fails
            if (stringBuilder.length() > 0)
            {
                stringBuilder.delete(0, stringBuilder.length());
            }
        }
        finally
        {
            if(httpURLConnection != null)
            {
                // Each release sits in its own check and try, so a stream left null by an early
                // failure is skipped and one failed close does not stop the next.
                httpURLConnection.disconnect();

            }
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Same fetch as fetchAllAdsJson but from Start_Activity.appNumbersUrl. The reply holds the
     * three name lists; it is empty on any IOException, in which case syncAds processes no list at
     * all.
     */
    private String fetchServerNumbers()
    {
        HttpURLConnection httpURLConnection = null;
        InputStream inputStream = null;
        BufferedReader reader = null;
        StringBuilder stringBuilder = new StringBuilder();
        try
        {
            URL url = new URL(Start_Activity.appNumbersUrl);
            httpURLConnection = (HttpURLConnection) url.openConnection();

            inputStream = new BufferedInputStream(httpURLConnection.getInputStream());

            reader = new BufferedReader(new InputStreamReader(inputStream));

            String inputLine;

            while ((inputLine = reader.readLine())!=null)
            {
                stringBuilder.append(inputLine);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            //resets the stored text if reading fails
            if (stringBuilder.length() > 0)
            {
                stringBuilder.delete(0, stringBuilder.length());
            }
        }
        finally
        {
            if(httpURLConnection != null)
            {
                httpURLConnection.disconnect();

            }
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Returns a new ExitAdImage whose image path holds the app_numbers string of one list: 0 reads
     * exit_ads, 1 reads main_ads and any other code reads share_ads. Example:
     * {"main_ads":{"app_numbers":"4,9"}} with type 1 gives the path "4,9". Bad JSON or a missing
     * key is logged, and the object is still returned without its path being set.
     */
    private ExitAdImage parseLocalNumbers(String jSon, int adType)
    {

        ExitAdImage image;
        if (adType == 0)
        {
            image = new ExitAdImage();
            try
            {
                JSONObject rootObject = new JSONObject(jSon);
                if (rootObject != JSONObject.NULL)
                {
                    JSONObject numbersObject = rootObject.getJSONObject("exit_ads");
                    if (numbersObject != JSONObject.NULL)
                    {
                        image.setImagePath(numbersObject.getString(appNumbersKey));
                    }
                }
            }
            catch (JSONException je)
            {
                je.printStackTrace();
            }
        }
        else if(adType == 1)
        {
            image = new ExitAdImage();
            try
            {
                JSONObject rootObject = new JSONObject(jSon);
                if (rootObject != JSONObject.NULL)
                {
                    JSONObject numbersObject = rootObject.getJSONObject("main_ads");
                    if (numbersObject != JSONObject.NULL)
                    {
                        image.setImagePath(numbersObject.getString(appNumbersKey));
                    }
                }
            }
            catch (JSONException je)
            {
                je.printStackTrace();
            }
        }
        else{
            image = new ExitAdImage();
            try
            {
                JSONObject rootObject = new JSONObject(jSon);
                if (rootObject != JSONObject.NULL)
                {
                    JSONObject numbersObject = rootObject.getJSONObject("share_ads");
                    if (numbersObject != JSONObject.NULL)
                    {
                        image.setImagePath(numbersObject.getString(appNumbersKey));
                    }
                }
            }
            catch (JSONException je)
            {
                je.printStackTrace();
            }
        }


        return image;
    }

    /**
     * Parses the server reply exactly as parseLocalNumbers parses the phone file. The two shapes
     * match because writeNumbers saves the server lists in this same form.
     */
    private ExitAdImage parseServerNumbers(String jSon, int adType)
    {

        ExitAdImage image;
        if (adType == 0)
        {
            image = new ExitAdImage();
            try
            {
                JSONObject rootObject = new JSONObject(jSon);
                if (rootObject != JSONObject.NULL)
                {
                    JSONObject numbersObject = rootObject.getJSONObject("exit_ads");
                    if (numbersObject != JSONObject.NULL)
                    {
                        image.setImagePath(numbersObject.getString(appNumbersKey));
                    }
                }
            }
            catch (JSONException je)
            {
                je.printStackTrace();
            }
        }
        else if(adType == 1)
        {
            image = new ExitAdImage();
            try
            {
                JSONObject rootObject = new JSONObject(jSon);
                if (rootObject != JSONObject.NULL)
                {
                    JSONObject numbersObject = rootObject.getJSONObject("main_ads");
                    if (numbersObject != JSONObject.NULL)
                    {
                        image.setImagePath(numbersObject.getString(appNumbersKey));
                    }
                }
            }
            catch (JSONException je)
            {
                je.printStackTrace();
            }
        }
        else{
            image = new ExitAdImage();
            try
            {
                JSONObject rootObject = new JSONObject(jSon);
                if (rootObject != JSONObject.NULL)
                {
                    JSONObject numbersObject = rootObject.getJSONObject("share_ads");
                    if (numbersObject != JSONObject.NULL)
                    {
                        image.setImagePath(numbersObject.getString(appNumbersKey));
                    }
                }
            }
            catch (JSONException je)
            {
                je.printStackTrace();
            }
        }


        return image;
    }


    /**
     * Builds the catalogue from the all_ads array, one entry per object with title, icon name,
     * store link and version. The from flag is compared without regard to case. Any JSON error,
     * such as an object with no version, stops the loop and returns the entries read before it.
     */
    private ArrayList<ExitAd> parseAllAds(String jSon, String from)
    {
        ArrayList<ExitAd> adList = new ArrayList<>();

        try
        {
            JSONObject rootObject = new JSONObject(jSon);
            if (rootObject != JSONObject.NULL)
            {
                JSONArray objJsonArray = rootObject.getJSONArray("all_ads");
                // An empty array yields an empty catalogue, after which every name lookup in the
                // helpers fails.
                if (objJsonArray != null && objJsonArray.length() > 0)
                {
                    for (int i = 0; i < objJsonArray.length(); i++)
                    {
                        JSONObject object = objJsonArray.getJSONObject(i);
                        if (object != JSONObject.NULL)
                        {
                            ExitAd exitAd = new ExitAd();
                            exitAd.setTitle(object.getString(appNameKey));
                            // Server icon links carry no extension, so one is appended, for
                            // example "12" becomes "12.webp". The phone copy already holds the
                            // suffixed name because writeAllAds saved it, so appending again would
                            // break every lookup.
                            if (from.equalsIgnoreCase("fromServer"))
                            {
                                exitAd.setIconUrl(object.getString(iconLinkKey) + imageExtension);
                            }
                            else
                            {
                                exitAd.setIconUrl(object.getString(iconLinkKey));
                            }
                            exitAd.setStoreLink(object.getString(playStoreLinkKey));
                            // getInt also accepts numeric strings; a value that is not a number
                            // throws and stops the parse at this entry.
                            int verNum =  object.getInt(versionKey);
                            exitAd.setVersion(verNum);
                            adList.add(exitAd);
                        }
                    }
                }
            }
        }
        catch (JSONException je)
        {
            je.printStackTrace();
        }


        return adList;
    }

    /**
     * Reads one saved list file (0 exit_ads, 1 main_ads, anything else share_ads) into entries,
     * keeping the stored order. processNumbers pairs these entries with server names by position,
     * so order matters. A missing required key or malformed JSON stops parsing and returns the
     * entries read so far.
     */
    private ArrayList<ExitAd> parseAdsByType(String jSon, int adType)
    {
        ArrayList<ExitAd> adList;
        if (adType == 0)
        {
            adList = new ArrayList<>();
            try
            {
                JSONObject rootObject = new JSONObject(jSon);
                if (rootObject != JSONObject.NULL)
                {
                    JSONArray objJsonArray = rootObject.getJSONArray("exit_ads");
                    if (objJsonArray != null && objJsonArray.length() > 0)
                    {
                        for (int i = 0; i < objJsonArray.length(); i++)
                        {
                            JSONObject object = objJsonArray.getJSONObject(i);
                            if (object != JSONObject.NULL)
                            {
                                ExitAd exitAd = new ExitAd();
                                exitAd.setTitle(object.getString(appNameKey));
                                exitAd.setIconUrl(object.getString(iconLinkKey));
                                // Caught on its own so an entry saved without a local path still
                                // loads; letting it reach the outer catch would drop this entry
                                // and every one after it.
                                try
                                {
                                    String localPath = object.getString(localIconPathKey);
                                    if (localPath != null)
                                    {
                                        exitAd.setLocalIconPath(localPath);
                                    }
                                }
                                catch (Exception re)
                                {
                                    re.printStackTrace();
                                }
                                exitAd.setStoreLink(object.getString(playStoreLinkKey));
                                int verNum =  object.getInt(versionKey);
                                exitAd.setVersion(verNum);
                                adList.add(exitAd);
                            }
                        }
                    }
                }
            }
            catch (JSONException je)
            {
                je.printStackTrace();
            }
        }
        else if(adType == 1){
            adList = new ArrayList<>();
            try
            {
                JSONObject rootObject = new JSONObject(jSon);
                if (rootObject != JSONObject.NULL)
                {
                    JSONArray objJsonArray = rootObject.getJSONArray("main_ads");
                    if (objJsonArray != null && objJsonArray.length() > 0)
                    {
                        for (int i = 0; i < objJsonArray.length(); i++)
                        {
                            JSONObject object = objJsonArray.getJSONObject(i);
                            if (object != JSONObject.NULL)
                            {
                                ExitAd exitAd = new ExitAd();
                                exitAd.setTitle(object.getString(appNameKey));
                                exitAd.setIconUrl(object.getString(iconLinkKey));
                                try
                                {
                                    String localPath = object.getString(localIconPathKey);
                                    if (localPath != null)
                                    {
                                        exitAd.setLocalIconPath(localPath);
                                    }
                                }
                                catch (Exception re)
                                {
                                    re.printStackTrace();
                                }
                                exitAd.setStoreLink(object.getString(playStoreLinkKey));
                                int verNum =  object.getInt(versionKey);
                                exitAd.setVersion(verNum);
                                adList.add(exitAd);
                            }
                        }
                    }
                }
            }
            catch (JSONException je)
            {
                je.printStackTrace();
            }
        }else{
            adList = new ArrayList<>();
            try
            {
                JSONObject rootObject = new JSONObject(jSon);
                if (rootObject != JSONObject.NULL)
                {
                    JSONArray objJsonArray = rootObject.getJSONArray("share_ads");
                    if (objJsonArray != null && objJsonArray.length() > 0)
                    {
                        for (int i = 0; i < objJsonArray.length(); i++)
                        {
                            JSONObject object = objJsonArray.getJSONObject(i);
                            if (object != JSONObject.NULL)
                            {
                                ExitAd exitAd = new ExitAd();
                                exitAd.setTitle(object.getString(appNameKey));
                                exitAd.setIconUrl(object.getString(iconLinkKey));
                                try
                                {
                                    String localPath = object.getString(localIconPathKey);
                                    if (localPath != null)
                                    {
                                        exitAd.setLocalIconPath(localPath);
                                    }
                                }
                                catch (Exception re)
                                {
                                    re.printStackTrace();
                                }
                                exitAd.setStoreLink(object.getString(playStoreLinkKey));
                                int verNum =  object.getInt(versionKey);
                                exitAd.setVersion(verNum);
                                adList.add(exitAd);
                            }
                        }
                    }
                }
            }
            catch (JSONException je)
            {
                je.printStackTrace();
            }
        }



        return adList;
    }

    /**
     * Reads version.number as an int; any failure gives 0. Since syncAds replaces the catalogue
     * only when the server number is greater, a server reply whose version cannot be read never
     * replaces a local catalogue.
     */
    private int parseVersionNumber(String jSon)
    {
        int versionNo=0;
        try
        {
            JSONObject rootObject = new JSONObject(jSon);
            if (rootObject != JSONObject.NULL)
            {
                JSONObject versionObject = rootObject.getJSONObject("version");
                versionNo = versionObject.getInt("number");
            }
        }
        catch (Exception je)
        {
            je.printStackTrace();
        }
        return versionNo;
    }

    /**
     * True only when an active network exists and reports itself connected. getActiveNetworkInfo
     * returns null with no active network, which gives false.
     */
    private boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
    }

    /**
     * Returns null without a connection, on an IOException, or when the bytes cannot be decoded.
     * updateAd's version path stops on null, while the other callers pass the null on to
     * saveBitmap, which turns it into an empty path.
     */
    private Bitmap downloadBitmap(String url, Context context)
    {
        System.out.println("AAAA  download="+url);

        Bitmap bitmap = null;
        if (isNetworkAvailable(context))
        {
            InputStream inputStream= null;
            HttpURLConnection httpURLConnection = null;
            try
            {
                URL imageUrl = new URL(url);
                httpURLConnection = (HttpURLConnection) imageUrl.openConnection();
                // BitmapFactory returns null rather than throwing when the stream does not hold a
                // decodable image.
                inputStream = httpURLConnection.getInputStream();
                bitmap = BitmapFactory.decodeStream(inputStream);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (httpURLConnection != null)
                {
                    try
                    {
                        httpURLConnection.disconnect();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                if (inputStream != null)
                {
                    try
                    {
                        inputStream.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }

            }
        }
       return bitmap;
    }

    /**
     * Writes the bitmap as PNG to appsDirPath plus name, replacing any file of that name, and
     * returns the file's absolute path. A null bitmap returns an empty string without touching the
     * disk; an exception while writing returns null. Either value becomes the entry's local icon
     * path in the callers.
     */
    private String saveBitmap(Bitmap image, String name, Context context)
    {
        String imagePath = null;
        if (image != null)
        {
            FileOutputStream fileOutputStream = null;
            try
            {
                File file = new File(appsDirPath + name);
                // getParentFile is the icons folder; mkdirs creates it and the hidden folder above
                // it on first use and does nothing when they already exist.
                file.getParentFile().mkdirs();
                if (file.exists()) // delete the existing image before writing so that the new image can be saved in its place
                {
                    file.delete();
                }

                fileOutputStream = new FileOutputStream(file);
                // PNG is lossless, so the quality value has no effect on the output.
                image.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                imagePath = file.getAbsolutePath();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (fileOutputStream != null)
                {
                    try
                    {
                        fileOutputStream.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            return imagePath;
        }


        return "";
    }

    /**
     * Matches on the icon name including its extension and returns the first hit. When there is no
     * hit it returns -1, so the caller's get throws and no ad is built from another app's entry.
     */
    private int indexOfAd(ArrayList<ExitAd> adArray, String iconName)
    {

        for (int i = 0; i < adArray.size(); i++)
        {
            ExitAd currentAd = adArray.get(i);
            if (currentAd.getIconUrl().equals(iconName))
            {
                return i;
            }

        }
        return -1;
    }

    /**
     * Walks the server names by position. For each position it reuses the local entry there, or
     * appends a new empty entry, and brings it in line through updateAd. Example: a local list of
     * 2 and server names "1,5,8" reuse entries 0 and 1 and append a third. Only the list chosen by
     * adType (0 exit, 1 main, other share) is read or changed, and that same list object is
     * returned.
     */
    private ArrayList<ExitAd> growAdsList(ArrayList<ExitAd> allAdArray, ArrayList<String> serverNumbersArray,
                                                                            ArrayList<ExitAd> exitAdArray, ArrayList<ExitAd> mainAdArray, ArrayList<ExitAd> shareAdArray,
                                                                                               Context context, int adType)
    {
        for (int i = 0; i < serverNumbersArray.size(); i++)
        {
            ExitAd localAd = null;
            if (adType == 0)
            {
                if(i < exitAdArray.size())
                {
                    localAd = exitAdArray.get(i);
                }
                else
                {
                    localAd = new ExitAd();
                    // The new entry is added before updateAd fills it, so it keeps its position
                    // even if updateAd catches an error and leaves its fields unset.
                    exitAdArray.add(localAd);
                }
            }
            else if(adType == 1)
            {
                if (i<mainAdArray.size())
                {
                    localAd = mainAdArray.get(i);
                }
                else {
                    localAd = new ExitAd();
                    mainAdArray.add(localAd);
                }
            }
            else
            {
                if (i<shareAdArray.size())
                {
                    localAd = shareAdArray.get(i);
                }
                else
                {
                    localAd = new ExitAd();
                    shareAdArray.add(localAd);
                }
            }


            // Names are stored without an extension, so the icon name is built here: "5" with
            // ".webp" gives "5.webp", the form used in the catalogue and on disk.
            String iconName = serverNumbersArray.get(i);
            iconName += imageExtension;

            // A name missing from the catalogue makes indexOfAd return -1, and get(-1) throws
            // IndexOutOfBoundsException. Nothing in this method catches it, so it leaves
            // processNumbers and ends the sync in syncAds, after any earlier lists were already
            // written.
            ExitAd serverAd = allAdArray.get(indexOfAd(allAdArray, iconName));

            updateAd(localAd, serverAd, iconName, context, adType);
        }

        if (adType == 0)
        {
            return exitAdArray;
        }
        else if(adType == 1)
        {
            return mainAdArray;
        }
        else
            return shareAdArray;
    }

    /**
     * Walks the local list, updating each position the server list still has and removing every
     * position beyond it, so the list ends with exactly as many entries as there are server names.
     * Example: 5 local entries and server names "3,9,4" update entries 0 to 2 and remove the last
     * two. Returns the same list object it changed.
     */
    private ArrayList<ExitAd> shrinkAdsList(ArrayList<ExitAd> allAdArray, ArrayList<String> serverNumbersArray,
                                                  ArrayList<ExitAd> exitAdArray, ArrayList<ExitAd> mainAdArray, ArrayList<ExitAd> shareAdArray,
                                                  Context context, int adType)
    {

        if (adType == 0)
        {
            for (int i = 0; i < exitAdArray.size(); i++)
            {
                if(i < serverNumbersArray.size())
                {
                    ExitAd localAd = exitAdArray.get(i);
                    String iconName = serverNumbersArray.get(i);
                    iconName += imageExtension;

                    // As in growAdsList, a name absent from the catalogue throws here and ends the
                    // whole sync.
                    ExitAd serverAd = allAdArray.get(indexOfAd(allAdArray, iconName));

                    updateAd(localAd, serverAd, iconName, context, adType);
                }
                else
                {
                    // After remove(i) the next element shifts into position i, so stepping i back
                    // makes the loop check that position again instead of skipping an element.
                    exitAdArray.remove(i);
                    i--;
                }
            }
        }
        else if(adType == 1)
        {
            for (int i = 0; i < mainAdArray.size(); i++)
            {
                if(i < serverNumbersArray.size())
                {
                    ExitAd localAd = mainAdArray.get(i);

                    String iconName = serverNumbersArray.get(i);
                    iconName += imageExtension;

                    ExitAd serverAd = allAdArray.get(indexOfAd(allAdArray, iconName));

                    updateAd(localAd, serverAd, iconName, context, adType);
                }
                else
                {
                    mainAdArray.remove(i);
                    i--;
                }
            }
        }
        else
        {
            for (int i = 0; i < shareAdArray.size(); i++)
            {
                if(i < serverNumbersArray.size())
                {
                    ExitAd localAd = shareAdArray.get(i);

                    String iconName = serverNumbersArray.get(i);
                    iconName += imageExtension;

                    ExitAd serverAd = allAdArray.get(indexOfAd(allAdArray, iconName));

                    updateAd(localAd, serverAd, iconName, context, adType);
                }
                else
                {
                    shareAdArray.remove(i);
                    i--;
                }
            }
        }

        if (adType == 0)
        {
            return exitAdArray;
        }
        else if(adType == 1)
        {
            return mainAdArray;
        }
        else
            return shareAdArray;
    }

    /**
     * Pairs each server name with the local entry at the same position and updates it. The local
     * list must hold at least as many entries as there are server names; a shorter list makes get
     * throw IndexOutOfBoundsException, which ends the sync in syncAds. Local entries beyond the
     * server count are left untouched.
     */
    private ArrayList<ExitAd> updateAdsList(ArrayList<ExitAd> allAdArray, ArrayList<String> serverNumbersArray,
            ArrayList<ExitAd> exitAdArray, ArrayList<ExitAd> mainAdArray, ArrayList<ExitAd> shareAdArray,
            Context context, int adType)
    {

            for (int i = 0; i < serverNumbersArray.size(); i++) {

                ExitAd localAd = null;
                if (adType == 0) {
                    localAd = exitAdArray.get(i);
                } else if (adType == 1) {
                    localAd = mainAdArray.get(i);
                } else {
                    localAd = shareAdArray.get(i);
                }

                String iconName = serverNumbersArray.get(i);
                iconName += imageExtension;

                // The same catalogue lookup as in growAdsList; a missing name throws from here.
                ExitAd serverAd = allAdArray.get(indexOfAd(allAdArray, iconName));

                updateAd(localAd, serverAd, iconName, context, adType);
            }

        if (adType == 0)
        {
            return exitAdArray;
        }
        else if(adType == 1)
        {
            return mainAdArray;
        }
        else
            return shareAdArray;
    }

    /**
     * Brings one local entry in line with its catalogue entry and raises the flag of its list type
     * (0 exit, 1 main, 2 share) when anything changed. An absent icon file is downloaded and all
     * fields are copied. With the icon on disk, a newer catalogue version triggers a fresh
     * download; otherwise a differing store link, title or icon name copies the fields and reuses
     * the file already saved.
     */
    private void updateAd(ExitAd localAd, ExitAd serverAd, String iconName, Context context, int adType)
    {
        if (!isImageCached(iconName)) //if the file isn't cached, then download the image and assign it to localAd object
        {
            //download Bitmap
            try
            {
                // This path does not check the download: a null bitmap makes saveBitmap return an
                // empty string, which becomes the local path, and the fields and flag are still
                // set.
                Bitmap downloadedBitmap = downloadBitmap(baseUrl + iconName, context);


                //save Bitmap
                String localPath = saveBitmap(downloadedBitmap, iconName, context);

                //set localPath
                localAd.setLocalIconPath(localPath);
                // Title, store link and version come from the catalogue, while the icon name is
                // the suffixed server name, so the entry matches what indexOfAd found.
                localAd.setTitle(serverAd.getTitle());
                localAd.setIconUrl(iconName);
                localAd.setStoreLink(serverAd.getStoreLink());
                localAd.setVersion(serverAd.getVersion());

                if (adType == 0)
                {
                    exitUpdated = true;
                }
                else if(adType == 1)
                {
                    mainUpdated = true;
                }
                else if(adType == 2)
                    shareUpdated = true;

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else // update the local ad object if needed
            {
            // The stored version is looked up by icon name in the caches rather than read from
            // localAd, because pairing is by position and localAd may hold a different app after
            // the server reordered its names. Example: "5.webp" stored at version 2 with catalogue
            // version 3 is downloaded again.
            int localAdVersion;
            localAdVersion = findAdVersion(iconName, exitAdsCache, mainAdsCache, shareAdsCache);

            System.out.println("AAAA  server ver=" + serverAd.getVersion());
            System.out.println("AAAA   phone ver=" + localAdVersion);

            // 0 means the name was found in no cached list or was stored with version 0; only the
            // field comparison below applies then.
            if (localAdVersion != 0 && serverAd.getVersion() > localAdVersion)
            {
                System.out.println("AAAA  Version Number");
                try
                {
                    Bitmap downloadedBitmap = downloadBitmap(baseUrl + iconName, context);
                    // A failed download keeps the old icon and version, so a later run tries again.
                    if (downloadedBitmap == null)
                        return;


                    //save Bitmap
                    String localPath = saveBitmap(downloadedBitmap, iconName, context);

                    //set localPath
                    localAd.setLocalIconPath(localPath);
                    localAd.setTitle(serverAd.getTitle());
                    localAd.setIconUrl(iconName);
                    localAd.setStoreLink(serverAd.getStoreLink());
                    localAd.setVersion(serverAd.getVersion());

                    if (adType == 0)
                    {
                        exitUpdated = true;
                    }
                    else if(adType == 1)
                    {
                        mainUpdated = true;
                    }
                    else if(adType == 2)
                        shareUpdated = true;
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            } else if (!serverAd.getStoreLink().equals(localAd.getStoreLink()) ||
                    !serverAd.getTitle().equals(localAd.getTitle()) || !serverAd.getIconUrl().equals(localAd.getIconUrl())) //change has been done to the ads in server side
            {
                System.out.println("AAAA  Exchanged");
                // Only the fields are copied; the icon already on disk at appsDirPath plus the
                // name is reused. Comparing icon names also catches a reorder, where this position
                // now holds another app.
                localAd.setTitle(serverAd.getTitle());
                localAd.setLocalIconPath(appsDirPath + iconName);
                localAd.setIconUrl(iconName);
                localAd.setStoreLink(serverAd.getStoreLink());
                localAd.setVersion(serverAd.getVersion());

                if (adType == 0)
                {
                    exitUpdated = true;
                }
                else if(adType == 1)
                {
                    mainUpdated = true;
                }
                else if(adType == 2)
                    shareUpdated = true;

            }

        }
    }

    /**
     * Saves the three server lists as the local numbers file, in the shape parseLocalNumbers
     * reads: exit_ads, main_ads and share_ads objects each holding app_numbers. Nothing happens
     * unless all three are non-null. The write runs on a new thread that is not waited for, so
     * this method returns before the file exists.
     */
    private void writeNumbers(final ExitAdImage serverExitNumbers, final ExitAdImage serverMainNumbers, final ExitAdImage serverShareNumbers)
    {

        if (serverExitNumbers != null && serverMainNumbers != null && serverShareNumbers != null)
        {
            new Thread(new Runnable() {
                @Override
                public void run()
                {
                    String data = null;
                    FileOutputStream fileOutputStream = null;
                    try {

                        JSONObject numbersObject = new JSONObject();
                        JSONObject innerExitObj = new JSONObject();
                        JSONObject innerMainObj = new JSONObject();
                        JSONObject innerShareObj = new JSONObject();

                        try {
                            innerExitObj.put(appNumbersKey, serverExitNumbers.getImagePath());
                            innerMainObj.put(appNumbersKey, serverMainNumbers.getImagePath());
                            innerShareObj.put(appNumbersKey, serverShareNumbers.getImagePath());

                            numbersObject.put("exit_ads", innerExitObj);
                            numbersObject.put("main_ads", innerMainObj);
                            numbersObject.put("share_ads", innerShareObj);

                            data = numbersObject.toString();
                            System.out.println("AAAA numbers data=" + data);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // data stays null when building the JSON failed, so the old file is kept
                        // instead of being replaced by nothing.
                        if (data != null) {
                            File file = new File(numbersFilePath);
                            // The old file is deleted before the new one is opened. If writing
                            // fails after the delete, the file may be missing or partial; a
                            // missing numbers file makes the next run rebuild every list from the
                            // server.
                            file.getParentFile().mkdirs();
                            if (file.exists()) {
                                file.delete();
                            }
                            fileOutputStream = new FileOutputStream(file);
                            fileOutputStream.write(data.getBytes());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            }).start();
        }

    }
    /**
     * Saves the catalogue with its version number, in the shape parseVersionNumber and parseAllAds
     * read back with the "fromPhone" flag. Icon names are saved with their extension, and local
     * paths are not saved. A null or empty list writes nothing, so the previous catalogue file
     * remains.
     */
    private void writeAllAds(final int number, final ArrayList<ExitAd> adsArray)
    {

        if (adsArray != null && adsArray.size() > 0)
        {
            new Thread(new Runnable() {
                @Override
                public void run()
                {
                    String data = null;
                    FileOutputStream fileOutputStream = null;
                    try {

                        JSONObject allAdsObject = new JSONObject();
                        JSONArray allAdsArray = new JSONArray();

                        try {

                            for (int i = 0; i < adsArray.size(); i++)
                            {
                                ExitAd ad = adsArray.get(i);
                                JSONObject inner = new JSONObject();
                                inner.put(appNameKey, ad.getTitle());
                                inner.put(iconLinkKey, ad.getIconUrl());
                                inner.put(playStoreLinkKey, ad.getStoreLink());
                                inner.put(versionKey, ad.getVersion());

                                // put with i counting up from 0 appends in order, so the saved
                                // array keeps the catalogue order.
                                allAdsArray.put(i, inner);
                            }

                            JSONObject version = new JSONObject();
                            version.put("number",number);
                            allAdsObject.put("version", version);
                            allAdsObject.put("all_ads", allAdsArray);

                            data = allAdsObject.toString();
                            System.out.println("AAAA alldata=" + data);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (data != null) {
                            File file = new File(allAdsFilePath);
                            file.getParentFile().mkdirs();
                            if (file.exists()) {
                                file.delete();
                            }
                            fileOutputStream = new FileOutputStream(file);
                            fileOutputStream.write(data.getBytes());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            }).start();
        }

    }
    /**
     * Saves the exit list, including each local icon path, in the shape parseAdsByType reads for
     * type 0. The list is read on the writer thread, so changes made to it after this call may or
     * may not appear in the file.
     */
    private void writeExitAds(final ArrayList<ExitAd> adsArray)
    {

        try
        {
            if (adsArray != null && adsArray.size() > 0)
            {
                new Thread(new Runnable() {
                    @Override
                    public void run()
                    {
                        String data = null;
                        FileOutputStream fileOutputStream = null;
                        try {

                            JSONObject parentObject = new JSONObject();
                            JSONArray mainArray = new JSONArray();

                            try {

                                // Each entry keeps its position, which matters because the next
                                // run pairs saved entries with server names by position.
                                for (int i = 0; i < adsArray.size(); i++) {
                                    ExitAd ad = adsArray.get(i);
                                    JSONObject inner = new JSONObject();
                                    inner.put(appNameKey, ad.getTitle());
                                    inner.put(iconLinkKey, ad.getIconUrl());
                                    inner.put(playStoreLinkKey, ad.getStoreLink());
                                    // The saved path lets the next run's parseAdsByType restore it
                                    // without downloading the icon again.
                                    inner.put(localIconPathKey, ad.getLocalIconPath());
                                    inner.put(versionKey, ad.getVersion());

                                    mainArray.put(i, inner);
                                }
                                parentObject.put("exit_ads",mainArray);

                                data = parentObject.toString();
                                System.out.println("AAAA selected exit ads data=" + data);



                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (data != null) {
                                File file = new File(exitAdsFilePath);
                                file.getParentFile().mkdirs();
                                if (file.exists()) {
                                    file.delete();
                                }
                                fileOutputStream = new FileOutputStream(file);
                                fileOutputStream.write(data.getBytes());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (fileOutputStream != null) {
                                try {
                                    fileOutputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }).start();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // The return does not skip the finally block, so the listener is still called after an
            // error in starting the writer.
            return;
        }
        finally
        {
            System.out.println("AAAA Exit Thread Finally");
            // This runs in finally, so the listener is called even for a null or empty list, and
            // before the writer thread has finished. Code 0 calls onExitAdsSaved. listener must
            // be non-null. Otherwise a NullPointerException thrown here propagates to syncAds.
            notifyListener(listener, 0);
        }

    }
    /**
     * Same as writeExitAds for the main list, under the main_ads key that parseAdsByType reads for
     * type 1.
     */
    private void writeMainAds(final ArrayList<ExitAd> adsArray)
    {

        try
        {
            if (adsArray != null && adsArray.size() > 0)
            {
                new Thread(new Runnable()
                {
                    @Override
                    public void run() {
                        String data = null;
                        FileOutputStream fileOutputStream = null;
                        try {

                            JSONObject parentObject = new JSONObject();
                            JSONArray mainArray = new JSONArray();

                            try {

                                for (int i = 0; i < adsArray.size(); i++) {
                                    ExitAd ad = adsArray.get(i);
                                    JSONObject inner = new JSONObject();
                                    inner.put(appNameKey, ad.getTitle());
                                    inner.put(iconLinkKey, ad.getIconUrl());
                                    inner.put(playStoreLinkKey, ad.getStoreLink());
                                    inner.put(localIconPathKey, ad.getLocalIconPath());
                                    inner.put(versionKey, ad.getVersion());

                                    mainArray.put(i, inner);
                                }
                                parentObject.put("main_ads", mainArray);

                                data = parentObject.toString();
                                System.out.println("AAAA selected Main ads data=" + data);


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (data != null) {
                                File file = new File(mainAdsFilePath);
                                file.getParentFile().mkdirs();
                                if (file.exists()) {
                                    file.delete();
                                }
                                fileOutputStream = new FileOutputStream(file);
                                fileOutputStream.write(data.getBytes());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (fileOutputStream != null) {
                                try {
                                    fileOutputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }).start();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return;
        }
        finally
        {
            System.out.println("AAAA Main Thread Finally");
            // As in writeExitAds, the listener is called in finally, before the file is written,
            // and even for an empty list. Code 1 calls onMainAdsSaved.
            notifyListener(listener, 1);
        }




    }
    /**
     * Same as writeExitAds for the share list, under the share_ads key that parseAdsByType reads
     * for type 2.
     */
    private void writeShareAds(final ArrayList<ExitAd> adsArray)
    {

        try
        {
            if (adsArray != null && adsArray.size() > 0)
            {
                new Thread(new Runnable()
                {
                    @Override
                    public void run() {
                        String data = null;
                        FileOutputStream fileOutputStream = null;
                        try {

                            JSONObject parentObject = new JSONObject();
                            JSONArray mainArray = new JSONArray();

                            try {

                                for (int i = 0; i < adsArray.size(); i++) {
                                    ExitAd ad = adsArray.get(i);
                                    JSONObject inner = new JSONObject();
                                    inner.put(appNameKey, ad.getTitle());
                                    inner.put(iconLinkKey, ad.getIconUrl());
                                    inner.put(playStoreLinkKey, ad.getStoreLink());
                                    inner.put(localIconPathKey, ad.getLocalIconPath());
                                    inner.put(versionKey, ad.getVersion());

                                    mainArray.put(i, inner);
                                }
                                parentObject.put("share_ads", mainArray);

                                data = parentObject.toString();
                                System.out.println("AAAA selected share ads data=" + data);


                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }

                            if (data != null)
                            {
                                File file = new File(shareAdsFilePath);
                                file.getParentFile().mkdirs();
                                if (file.exists())
                                {
                                    file.delete();
                                }
                                fileOutputStream = new FileOutputStream(file);
                                fileOutputStream.write(data.getBytes());
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        finally
                        {
                            if (fileOutputStream != null)
                            {
                                try
                                {
                                    fileOutputStream.close();
                                }
                                catch (IOException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }).start();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return;
        }
        finally
        {
            System.out.println("AAAA Share Thread Finally");
            // As in writeExitAds, the listener is called in finally, before the file is written,
            // and even for an empty list. Code 2 calls onShareAdsSaved.
            notifyListener(listener, 2);
        }
    }


    /**
     * Loads all local state first so it can be compared with the server's, then returns without
     * writing or notifying when there is no network. imageExtension and baseUrl are set before the
     * server catalogue is parsed and before processNumbers, because the suffixed icon names and
     * every download URL depend on them.
     */
    private void syncAds(Context context)
    {

        ExitAdImage numbers, mainNumbers, shareNumbers, serverNumbers, mainServerNumbers, shareServerNumbers;
        int versionNumber = 0;

        numbers = null;
        mainNumbers = null;
        shareNumbers = null;
        serverNumbers = null;
        mainServerNumbers = null;
        shareServerNumbers = null;

        String numbersJson = readNumbersFile();
        String allAdsJson = readAllAdsFile();
        String mainAdsJson = readAdsFile(1);//main
        String shareAdsJson = readAdsFile(2); // share
        String exitAdsJson = readAdsFile(0);

        ArrayList<ExitAd> allAdArray = new ArrayList<>();
        ArrayList<ExitAd> exitAdArray =new ArrayList<>();
        ArrayList<ExitAd> mainAdArray =new ArrayList<>();
        ArrayList<ExitAd> shareAdArray =new ArrayList<>();

        // Build.VERSION.SDK holds the API level as a string; Integer.valueOf turns it into a
        // number.
        int apiLevel = Integer.valueOf(Build.VERSION.SDK);
        System.out.println("AAAA api level="+apiLevel);

        // JELLY_BEAN_MR2 is API level 18, so levels 17 and below get PNG icons from the PngImages/
        // folder and 18 and above get WebP icons from WebpImages/. Example: on API 16, name "7" is
        // downloaded from imagesUrl + "PngImages/7.png".
        if (apiLevel<Build.VERSION_CODES.JELLY_BEAN_MR2) {
            imageExtension = ".png";
            baseUrl = Start_Activity.imagesUrl + "PngImages/";
        }
        else{
            imageExtension = ".webp";
            baseUrl = Start_Activity.imagesUrl + "WebpImages/";
        }
        //parse the localNumber File
        if (numbersJson.length() > 0)
        {
            // The three stay null when the local file is missing or empty; processNumbers reads
            // that as no local name lists and chooses a full rebuild.
            numbers = parseLocalNumbers(numbersJson, 0); //exit
            mainNumbers = parseLocalNumbers(numbersJson, 1); //main
            shareNumbers = parseLocalNumbers(numbersJson, 2); // share
        }

        //read version number and Parse allapps.txt
        if (allAdsJson.length() > 0)
        {
            // A missing catalogue leaves versionNumber at 0 and allAdArray empty, so a server
            // catalogue with any positive version takes its place.
            versionNumber = parseVersionNumber(allAdsJson);
            allAdArray = parseAllAds(allAdsJson, "fromPhone"); // all apps
        }

        //Parse main app ads
        if (mainAdsJson.length() > 0)
        {
            // Each list stays empty when its file is missing. With local names present, all three
            // empty leads processNumbers into a rebuild, while only one or two empty makes it
            // change nothing.
            mainAdArray = parseAdsByType(mainAdsJson, 1);
        }

        //Parse share app ads
        if (shareAdsJson.length() > 0)
        {
            shareAdArray = parseAdsByType(shareAdsJson, 2);
        }

        //Parse exit app ads
        if (exitAdsJson.length() > 0)
        {
            exitAdArray = parseAdsByType(exitAdsJson, 0);
        }

        //network calls
        if (isNetworkAvailable(context))
        {
            try
            {
                // Both requests finish before either is parsed; an empty result from either simply
                // skips the step that uses it.
                String allAdsServerJson = fetchAllAdsJson();
                String numbersServerJson = fetchServerNumbers();

                System.out.println("AAAA  server numbers="+numbersServerJson);

                if (allAdsServerJson.length() > 0)
                {
                    int serverVersionNumber = parseVersionNumber(allAdsServerJson);
                    // Example: local version 4 and server version 5 replace and save the
                    // catalogue; a server version of 4 or lower keeps the phone copy in use.
                    if (serverVersionNumber > versionNumber) // there is a newer version of this file in the server
                    {
                        allAdArray.clear(); // removing the old array from memory
                        allAdArray = parseAllAds(allAdsServerJson, "fromServer");
                        // The save runs on its own thread, and the new list is used below without
                        // waiting for it.
                        writeAllAds(serverVersionNumber,allAdArray);
                    }
                }
                // Without a server name reply no list is processed, even when a newer catalogue
                // was just saved.
                if (numbersServerJson.length() > 0)
                {
                    System.out.println("AAAA  number>0");
                    serverNumbers = parseServerNumbers(numbersServerJson, 0);//exit
                    mainServerNumbers = parseServerNumbers(numbersServerJson,1);//main
                    shareServerNumbers = parseServerNumbers(numbersServerJson, 2);//share

                    // The server parsers always return an object, so the three server arguments
                    // are non-null here; only the local ones can be null.
                    processNumbers(allAdArray, numbers, mainNumbers, shareNumbers, serverNumbers, mainServerNumbers, shareServerNumbers, exitAdArray, mainAdArray, shareAdArray,context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Codes 0, 1 and 2 call onExitAdsSaved, onMainAdsSaved and onShareAdsSaved. Any other code
     * does nothing. Calls happen on the sync thread, not on the main thread.
     */
    private void notifyListener(AdEventListener listener, int intentCode) {
        System.out.println("AAAA  notifyListeners="+intentCode);
        if (intentCode == 0)
        {
                listener.onExitAdsSaved();
        }
        else if (intentCode == 1)
        {
                listener.onMainAdsSaved();
        }
        else if (intentCode == 2)
        {
                listener.onShareAdsSaved();
        }
    }

    /**
     * Chooses between an incremental update and a full rebuild. The incremental path runs when all
     * six name lists exist and all three local lists hold entries: main, then share, then exit are
     * each updated, grown or shrunk and written when flagged. The rebuild runs when there are no
     * local names or all three lists are empty. In any other case nothing is written. The numbers
     * file is saved last in both paths.
     */
    private void processNumbers(ArrayList<ExitAd> allAdArray, ExitAdImage numbers, ExitAdImage mainNumbers, ExitAdImage shareNumbers,
             ExitAdImage serverNumbers, ExitAdImage mainServerNumbers, ExitAdImage shareServerNumbers, ArrayList<ExitAd> exitAdArray,
                                        ArrayList<ExitAd> mainAdArray,ArrayList<ExitAd> shareAdArray,Context context)
    {



        if (numbers != null && mainNumbers != null && shareNumbers != null && serverNumbers != null &&
                mainServerNumbers != null && shareServerNumbers != null && exitAdArray.size() > 0 &&
                mainAdArray.size() > 0 && shareAdArray.size() > 0)
        {
            System.out.println("AAAA   11111111111");
            // The copies are taken before any updateAd call, so findAdVersion compares against the
            // versions as they were read from the phone.
            for (ExitAd ads:mainAdArray){

                ExitAd exAd= ads.copy(ads);
                mainAdsCache.add(exAd);
            }
            for (ExitAd ads:shareAdArray){
                ExitAd exAd= ads.copy(ads);
                shareAdsCache.add(exAd);
            }
            for (ExitAd ads:exitAdArray){
                ExitAd exAd= ads.copy(ads);
                exitAdsCache.add(exAd);
            }

            ArrayList<ExitAd> mainAdUpdate,shareAdUpdate,exitAdUpdate;
            // The raw strings are compared, so a reordering or any spacing difference counts as a
            // change. Example: local "1,2,3" and server "1,4" hold 3 and 2 names, so shrinkAdsList
            // runs and the main list keeps two entries, updated to names 1 and 4.
            if (!mainNumbers.getImagePath().equals(mainServerNumbers.getImagePath())) // main number not equal
            {
                numbersChanged = true;
                mainUpdated = true;
                String sNumbersString =mainServerNumbers.getImagePath();
                // split drops trailing empty strings, so "1,2," gives two names; an empty string
                // gives one empty name, which is looked up as the bare extension.
                ArrayList<String> serverNumbersArray = new ArrayList<>(Arrays.asList(sNumbersString.split(",")));

                String numbersString =mainNumbers.getImagePath();
                ArrayList<String> numbersArray = new ArrayList<>(Arrays.asList(numbersString.split(",")));

                // The counts of names, not the list sizes, choose the helper, so updateAdsList
                // relies on the saved list being at least as long as the server name list.
                if (serverNumbersArray.size() == numbersArray.size()) //both are equal.update the local objects
                {
                    mainAdUpdate = updateAdsList(allAdArray, serverNumbersArray, exitAdArray, mainAdArray, shareAdArray, context, 1);

                }
                else if (serverNumbersArray.size() > numbersArray.size()) //server array is bigger.new ads are to be added
                {
                    mainAdUpdate = growAdsList(allAdArray, serverNumbersArray, exitAdArray, mainAdArray, shareAdArray, context, 1);

                }
                else // server array is smaller.so some ads are to be removed
                {
                    mainAdUpdate = shrinkAdsList(allAdArray, serverNumbersArray, exitAdArray, mainAdArray, shareAdArray, context, 1);

                }
            }
            else
            {
                // Even with identical names every entry is still checked, so a catalogue change to
                // a title, store link or version reaches the saved list.
                String sNumbersString =mainServerNumbers.getImagePath();
                ArrayList<String> serverNumbersArray = new ArrayList<>(Arrays.asList(sNumbersString.split(",")));
                mainAdUpdate = updateAdsList(allAdArray, serverNumbersArray, exitAdArray, mainAdArray, shareAdArray, context, 1);


            }



            // An unchanged main number list whose entries all match is not rewritten, and listener
            // code 1 is not fired.
            if (mainUpdated)
            {
                // mainAdUpdate is the same object as mainAdArray in every branch, because each
                // helper returns the list it changed.
                writeMainAds(mainAdUpdate);
            }

            if (!shareNumbers.getImagePath().equals(shareServerNumbers.getImagePath())) // numbers not equal
            {
                numbersChanged = true;
                // As with the main list, a changed share or exit number list forces its file to be
                // rewritten even when no single entry changed.
                shareUpdated = true;
                String sNumbersString =shareServerNumbers.getImagePath();
                ArrayList<String> serverNumbersArray = new ArrayList<>(Arrays.asList(sNumbersString.split(",")));

                String numbersString =shareNumbers.getImagePath();
                ArrayList<String> numbersArray = new ArrayList<>(Arrays.asList(numbersString.split(",")));

                if (serverNumbersArray.size() == numbersArray.size()) //both are equal.update the local objects
                {
                    shareAdUpdate = updateAdsList(allAdArray, serverNumbersArray, exitAdArray, mainAdUpdate, shareAdArray, context, 2);

                }
                else if (serverNumbersArray.size() > numbersArray.size()) //server array is bigger.new ads are to be added
                {
                    shareAdUpdate = growAdsList(allAdArray, serverNumbersArray, exitAdArray, mainAdUpdate, shareAdArray, context, 2);

                }
                else // server array is smaller.so some ads are to be removed
                {
                    shareAdUpdate = shrinkAdsList(allAdArray, serverNumbersArray, exitAdArray, mainAdUpdate, shareAdArray, context, 2);

                }
            }
            else
            {
                String sNumbersString =shareServerNumbers.getImagePath();
                ArrayList<String> serverNumbersArray = new ArrayList<>(Arrays.asList(sNumbersString.split(",")));
                shareAdUpdate = updateAdsList(allAdArray, serverNumbersArray, exitAdArray, mainAdUpdate, shareAdArray, context, 2);


            }



            if (shareUpdated)
            {
                writeShareAds(shareAdUpdate);
            }

            if (!numbers.getImagePath().equals(serverNumbers.getImagePath())) // numbers not equal
            {
                numbersChanged = true;
                exitUpdated = true;
                String sNumbersString =serverNumbers.getImagePath();
                ArrayList<String> serverNumbersArray = new ArrayList<>(Arrays.asList(sNumbersString.split(",")));

                String numbersString =numbers.getImagePath();
                ArrayList<String> numbersArray = new ArrayList<>(Arrays.asList(numbersString.split(",")));

                if (serverNumbersArray.size() == numbersArray.size()) //both are equal.update the local objects
                {
                    exitAdUpdate = updateAdsList(allAdArray, serverNumbersArray, exitAdArray, mainAdUpdate, shareAdUpdate, context, 0);

                }
                else if (serverNumbersArray.size() > numbersArray.size()) //server array is bigger.new ads are to be added
                {
                    exitAdUpdate = growAdsList(allAdArray, serverNumbersArray, exitAdArray, mainAdUpdate, shareAdUpdate, context, 0);

                }
                else // server array is smaller.so some ads are to be removed
                {
                    exitAdUpdate = shrinkAdsList(allAdArray, serverNumbersArray, exitAdArray, mainAdUpdate, shareAdUpdate, context, 0);

                }
            }
            else
            {
                String sNumbersString =serverNumbers.getImagePath();
                ArrayList<String> serverNumbersArray = new ArrayList<>(Arrays.asList(sNumbersString.split(",")));
                exitAdUpdate = updateAdsList(allAdArray, serverNumbersArray, exitAdArray, mainAdUpdate, shareAdUpdate, context, 0);


            }



            // Flagged by the block above or by any updateAd call for type 0; an unchanged exit
            // list is neither written nor reported.
            if (exitUpdated)
            {
                writeExitAds(exitAdUpdate);
            }
            // Called after the three list writers have been started; each runs on its own thread,
            // so the files may finish in any order.
            if (numbersChanged)
            {
                writeNumbers(serverNumbers, mainServerNumbers, shareServerNumbers);
            }


            // Clearing keeps a later processNumbers call on this instance from reading versions
            // left over from this run.
            exitAdsCache.clear();
            mainAdsCache.clear();
            shareAdsCache.clear();

        }
        else if ((numbers == null && mainNumbers == null && shareNumbers == null) || exitAdArray.size() == 0 && mainAdArray.size() == 0 && shareAdArray.size() == 0)
        {
            // && binds tighter than ||, so this branch runs when there are no local names, or when
            // all three lists are empty.
            System.out.println("AAAA 2222222");
            // The lists are rebuilt from the server numbers alone, so any loaded from the phone go.
            mainAdArray.clear();
            shareAdArray.clear();
            exitAdArray.clear();
            mainUpdated = true;
            shareUpdated = true;
            exitUpdated = true;
            numbersChanged = true;

            // Every list is rebuilt in order from the server names, downloading each icon without
            // the cache check that updateAd makes.
            String sNumbersString =mainServerNumbers.getImagePath();

            ArrayList<String> serverNumbersArray = new ArrayList<>(Arrays.asList(sNumbersString.split(",")));
            for (int i = 0; i < serverNumbersArray.size(); i++)
            {
                try
                {

                    String iconName = serverNumbersArray.get(i);
                    iconName += imageExtension;

                    ExitAd exitAd = new ExitAd();

                    // Here a name missing from the catalogue throws inside the per-name try, so
                    // only that entry is skipped and the rebuild continues.
                    ExitAd serverAd = allAdArray.get(indexOfAd(allAdArray, iconName));

                    // A failed download still adds the entry, with the empty path saveBitmap
                    // returns for a null bitmap.
                    Bitmap downloadedBitmap = downloadBitmap(baseUrl + iconName, context);


                    //save Bitmap
                    String localPath = saveBitmap(downloadedBitmap, iconName, context);

                    //set localPath
                    exitAd.setLocalIconPath(localPath);
                    exitAd.setTitle(serverAd.getTitle());
                    exitAd.setIconUrl(iconName);
                    exitAd.setStoreLink(serverAd.getStoreLink());
                    exitAd.setVersion(serverAd.getVersion());

                    mainAdArray.add(exitAd);

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            if (mainUpdated)
            {
                // mainUpdated was set above, so in this path the main file is always written and
                // the listener is always called with code 1, even for an empty list.
                writeMainAds(mainAdArray);
            }



            String sShareNumbersString =shareServerNumbers.getImagePath();


            ArrayList<String> serverShareNumbersArray = new ArrayList<>(Arrays.asList(sShareNumbersString.split(",")));
            for (int i = 0; i < serverShareNumbersArray.size(); i++)
            {
                try
                {

                    String iconName = serverShareNumbersArray.get(i);
                    iconName += imageExtension;

                    ExitAd exitAd = new ExitAd();

                    ExitAd serverAd = allAdArray.get(indexOfAd(allAdArray, iconName));

                    Bitmap downloadedBitmap = downloadBitmap(baseUrl + iconName, context);


                    //save Bitmap
                    String localPath = saveBitmap(downloadedBitmap, iconName, context);

                    //set localPath
                    exitAd.setLocalIconPath(localPath);
                    exitAd.setTitle(serverAd.getTitle());
                    exitAd.setIconUrl(iconName);
                    exitAd.setStoreLink(serverAd.getStoreLink());
                    exitAd.setVersion(serverAd.getVersion());


                    shareAdArray.add(exitAd);

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            if (shareUpdated)
            {
                writeShareAds(shareAdArray);
            }



            String sExitNumbersString =serverNumbers.getImagePath();


            ArrayList<String> serverExitNumbersArray = new ArrayList<>(Arrays.asList(sExitNumbersString.split(",")));
            // The exit list is rebuilt the same way from the exit server names, with each name in
            // its own try.
            for (int i = 0; i < serverExitNumbersArray.size(); i++)
            {
                try
                {

                    String iconName = serverExitNumbersArray.get(i);
                    iconName += imageExtension;

                    ExitAd exitAd = new ExitAd();

                    ExitAd serverAd = allAdArray.get(indexOfAd(allAdArray, iconName));

                    Bitmap downloadedBitmap = downloadBitmap(baseUrl + iconName, context);


                    //save Bitmap
                    String localPath = saveBitmap(downloadedBitmap, iconName, context);

                    //set localPath
                    exitAd.setLocalIconPath(localPath);
                    exitAd.setTitle(serverAd.getTitle());
                    exitAd.setIconUrl(iconName);
                    exitAd.setStoreLink(serverAd.getStoreLink());
                    exitAd.setVersion(serverAd.getVersion());


                    exitAdArray.add(exitAd);

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            if (exitUpdated)
            {
                writeExitAds(exitAdArray);
            }

            if (numbersChanged)
            {
                // numbersChanged was set above, so in this path the server lists always become the
                // local numbers file.
                writeNumbers(serverNumbers, mainServerNumbers, shareServerNumbers);
            }



        }







    }
}
