/*
 * Builds the list of idiom puzzles from a gzip-compressed asset that holds one JSON object per
 * line in GBK encoding. Each line becomes an LdiomInfo with its id, image name, answer and detail.
 * It also gets a randomly ordered list of GuessText built from the space-separated guess field.
 * Any exception ends reading and returns whatever was parsed up to that point.
 */
package com.pelvinix.crazyldiom.utils;

import android.content.Context;

import com.pelvinix.crazyldiom.object.GuessText;
import com.pelvinix.crazyldiom.object.LdiomInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

public class DataUtils {

  /**
   * Reads until readLine returns null, so an empty asset yields an empty list. A malformed line or
   * a non-string field stops parsing, and the entries added before it are kept.
   */
  public static List<LdiomInfo> getLdiomList(Context context) {
    List<LdiomInfo> ldiomList = new ArrayList<LdiomInfo>();
    // 利用GZIPInputStream读取gzip压缩的数据文件
    try (InputStream zin = context.getAssets().open("20120601.jpg");
        GZIPInputStream gZIPInputStream = new GZIPInputStream(zin)) {
      // BufferReader接收InputStreamReader，按行读取JSON
      BufferedReader bf = new BufferedReader(new InputStreamReader(gZIPInputStream, "GBK"));
      String str = null;
      while (true) {
        str = bf.readLine();
        if (str == null)
          return ldiomList;
        LdiomInfo li = new LdiomInfo();
        JSONObject jsonObject = new JSONObject(str);
        String id = (String) jsonObject.get("id");
        String imgName = (String) jsonObject.get("imgName");
        String answer = (String) jsonObject.get("answer");
        String detail = (String) jsonObject.get("detail");
        String guess = (String) jsonObject.get("guess");
        List<GuessText> gsList = new ArrayList<GuessText>();
        // Splitting on a single space turns two adjacent spaces into an empty-string GuessText;
        // for example "a b  c" gives four entries, the third one empty.
        String[] guessArray = guess.split(" ");
        for (int j = 0; j < guessArray.length; j++) {
          GuessText gt = new GuessText();
          gt.setText(guessArray[j]);
          gsList.add(gt);
        }
        // 做两次乱序
        Collections.sort(gsList, new Comparator<Object>() {
          private final int[] vs = { -1, 0, 1 };
          private final Random rnd = new Random(System.currentTimeMillis());

          @Override
          public int compare(Object lhs, Object rhs) {
            return vs[rnd.nextInt(vs.length)];
          }
        });
        Collections.sort(gsList, new Comparator<Object>() {
          private final int[] vs = { -1, 0, 1 };
          // Seeded from the clock like the first comparator, so if both are created within the
          // same millisecond they draw the same random sequence.
          private final Random rnd = new Random(System.currentTimeMillis());

          @Override
          public int compare(Object lhs, Object rhs) {
            return vs[rnd.nextInt(vs.length)];
          }
        });
        li.setId(id);
        li.setAnswer(answer);
        li.setDetail(detail);
        li.setImgName(imgName);
        li.setGsList(gsList);
        ldiomList.add(li);
      }
    } catch (Exception e) {
    }
    // Reached only after an exception, since the loop otherwise leaves through the return at end
    // of input.
    return ldiomList;
  }
}
