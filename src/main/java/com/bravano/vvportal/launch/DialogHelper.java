/*
 * Static helpers that build and show the app's dialog fragments on a given FragmentManager: prompt
 * dialogs whose texts come from string resources, a pay dialog, and share dialogs. Most prompt
 * helpers first look up their tag and show nothing if a fragment with that tag is already
 * attached, so repeated calls do not stack dialogs. The share entry points take the title, cover
 * URL and ids from a Book2 or Series. They pass them through showShareDialogInternal into
 * showShareDialogChecked, which shows the dialog under the fixed tag FRAG_VVP_SHARE only when
 * ShareDialogFragment.canShare allows it. dismissShareDialog looks up that same tag.
 */
package com.bravano.vvportal.launch;

import android.content.res.Resources;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.fragment.dialog.PayDialogFragment;
import com.bravano.vvportal.fragment.dialog.PromptDialogFragment;
import com.bravano.vvportal.fragment.dialog.ShareDialogFragment;
import com.bravano.vvportal.image.ImageLoader2;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.PeriodGoods;
import com.bravano.vvportal.model.Series;
import com.bravano.vvportal.multimedia.core.MediaDetail;
import com.bravano.vvportal.util.BookSetViewUtil;

import java.util.ArrayList;

public class DialogHelper {
   /**
    * Shows a prompt with one resource message and one button text, passing null for the second and
    * fifth arguments and false for both flags.
    */
   public static void showNoticeDialog(Resources res, FragmentManager fragmentManager, String tag) {
      // Guard by tag: while a dialog with this tag is attached, a second call does nothing.
      if (fragmentManager.findFragmentByTag(tag) == null) {
         String message = res.getString(R.string.sts_14045);
         String positiveText = res.getString(R.string.sts_14046);
         PromptDialogFragment promptDialog = PromptDialogFragment.newInstance(tag, null, message, positiveText, null, false, false);
         promptDialog.show(fragmentManager, tag);
      }
   }

   /**
    * Only one pay dialog exists at a time, under the fixed tag FRAG_PAY. If one is already
    * attached, the new arguments and listener are dropped, not applied to it.
    */
   public static void showPayDialog(FragmentManager fragmentManager, int paramType, int bookType, int cloudType, String cateName, int bookId, String url, String coverPath, String goodsId, PayDialogFragment.PayListener listener, PeriodGoods periodGoods, String goodsName, String goodsIntro, ArrayList<MediaDetail> mediaDetailList, int subType, boolean isActive) {
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      PayDialogFragment df = (PayDialogFragment) fragmentManager.findFragmentByTag("FRAG_PAY");
      if (df == null) {
         df = PayDialogFragment.newInstance(paramType, bookType, cloudType, bookId, url, coverPath, cateName, goodsId, periodGoods, goodsName, goodsIntro, mediaDetailList, subType, isActive);
         df.setListener(listener);
         // DialogFragment.show(transaction, tag) adds the fragment to the transaction begun above
         // and commits it.
         df.show(transaction, "FRAG_PAY");
      }
   }

   /**
    * Has no tag check, so each call shows a new dialog. The form values and listener are set on
    * the fragment before show().
    */
   public static void showFormDialog(Resources res, FragmentManager fragmentManager, String tag, PromptDialogFragment.PromptListener listener, String attr, String nameStr, int valueInt, String valueStr) {
      String title = res.getString(R.string.sts_12018);
      String needSettleDate = res.getString(R.string.sts_14008);
      String positiveText = res.getString(R.string.sts_14027);
      PromptDialogFragment promptDialog = PromptDialogFragment.newInstance(tag, null, title, needSettleDate, positiveText, true, true);
      promptDialog.setFormValues(attr, nameStr, valueInt, valueStr);
      promptDialog.setListener(listener);
      promptDialog.show(fragmentManager, tag);
   }


   /**
    * Uses the eight-argument newInstance overload so that a title, a cancel text, a content string
    * and a positive text can all be supplied.
    */
   public static void showDialogWithListener(Resources res, FragmentManager fragmentManager, String tag, PromptDialogFragment.PromptListener listener) {
      if (fragmentManager.findFragmentByTag(tag) == null) {
         String title = res.getString(R.string.sts_14041);
         String cancelText = res.getString(R.string.sts_14043);
         String content = res.getString(R.string.sts_14044);
         String positiveText = res.getString(R.string.sts_14042);
         PromptDialogFragment promptDialog = PromptDialogFragment.newInstance(tag, title, null, cancelText, content, positiveText, false, false);
         promptDialog.setListener(listener);
         promptDialog.show(fragmentManager, tag);
      }
   }

   public static void showConfirmDialog(Resources res, FragmentManager fragmentManager, String tag) {
      if (fragmentManager.findFragmentByTag(tag) == null) {
         String title = res.getString(R.string.sts_12019);
         String positiveText = res.getString(R.string.sts_14028);
         PromptDialogFragment promptDialog = PromptDialogFragment.newInstance(tag, null, title, positiveText, null, true, true);
         promptDialog.show(fragmentManager, tag);
      }
   }

   /**
    * Looks up the share dialog under the tag that showShareDialogChecked shows it with; if none is
    * attached, nothing happens.
    */
   public static void dismissShareDialog(FragmentManager fragmentManager) {
      DialogFragment shareDialogFragment =
              (ShareDialogFragment) fragmentManager.findFragmentByTag("FRAG_VVP_SHARE");
      if (shareDialogFragment != null)
         shareDialogFragment.dismiss();
   }

   /**
    * isToggle picks the buttons. When it is true there is one positive text and the cancel text
    * stays null; when it is false both a positive and a cancel text are set. The same flag sets
    * the dialog's toggle state, and like showFormDialog this shows without a tag check.
    */
   public static void showToggleDialog(Resources res, FragmentManager fragmentManager, String tag, boolean isToggle, PromptDialogFragment.PromptListener listener) {
      String title = res.getString(R.string.sts_20004);
      String message = res.getString(R.string.sts_20005);
      String positiveText = null;
      String cancelText = null;
      if (isToggle)
         positiveText = res.getString(R.string.sts_14028);
      else {
         positiveText = res.getString(R.string.sts_20007);
         cancelText = res.getString(R.string.sts_20006);
      }

      PromptDialogFragment promptDialog = PromptDialogFragment.newInstance(tag, title, message, positiveText, cancelText, false, false);
      promptDialog.setToggleChecked(isToggle);
      promptDialog.setListener(listener);
      promptDialog.show(fragmentManager, tag);
   }

   /**
    * Shares from the start: page 0 and audio position 0.
    */
   public static void showShareDialog(FragmentManager fragmentManager, Book2 book2) {
      DialogHelper.showShareDialogWithPage(fragmentManager, book2, 0, 0L);
   }

   /**
    * Maps the book onto the material fields: id becomes materialId, code becomes materialJson and
    * url becomes jsonUrl. Module id and parent type are -1, bookType is 1 here against 2 for a
    * Series, and book2.permissions is passed as navigationType.
    */
   public static void showShareDialogWithPage(FragmentManager fragmentManager, Book2 book2, int currentPage, long audioPosition) {
      String coverUrl = ImageLoader2.getCoverUrl(book2);
      String displayTitle = BookSetViewUtil.getDisplayName(book2);
      showShareDialogInternal(fragmentManager, false, -1, -1, book2.id, book2.code, 1, book2.subType, displayTitle, coverUrl, book2.url, currentPage, audioPosition, book2.permissions);
   }

   /**
    * Series variant: builds the cover URL from the series' path, code and suffix, uses bookType 2,
    * and passes page 0, position 0 and navigationType 0.
    */
   public static void showShareDialogForBook(FragmentManager fragmentManager, Series series) {
      String coverUrl = ImageLoader2.getCoverUrl(series.coverPath, series.code, series.coverSuffix);
      String displayTitle = BookSetViewUtil.getDisplayName(series);
      showShareDialogInternal(fragmentManager, false, -1, -1, series.id, series.code, 2, series.subType, displayTitle, coverUrl, series.url, 0, 0L, 0);
   }

   /**
    * stringType serves as the fragment tag for the existence check. promptAttr fills the argument
    * slot that other helpers fill with a resource string, and the listener is attached right after
    * show().
    */
   public static void showInfoDialog(FragmentManager fragmentManager, String stringType, String promptAttr, final PromptDialogFragment.PromptListener listener) {
      if (fragmentManager.findFragmentByTag(stringType) == null) {
         String title = VVPApplication.instance.getString(R.string.sts_14028);
         PromptDialogFragment promptDialog = PromptDialogFragment.newInstance(stringType, null, promptAttr, title, null, true, true);
         promptDialog.show(fragmentManager, stringType);
         promptDialog.setListener(listener);
      }
   }

   /**
    * Fills the two extra share fields with fixed values: correct is 1 and teacherInfo is an empty
    * string.
    */
   private static void showShareDialogInternal(FragmentManager fragmentManager, boolean isSingleMaterial, int moduleId, int materialParentType, int materialId, String materialJson, int bookType, int subType, String bookName, String pictureUrl, String jsonUrl, int currentPage, long audioPosition, int navigationType) {
      showShareDialogChecked(fragmentManager, isSingleMaterial, moduleId, materialParentType, materialId, materialJson, bookType, subType, bookName, pictureUrl, jsonUrl, currentPage, audioPosition, 1, "", navigationType);
   }

   public static void showShareDialogChecked(FragmentManager fragmentManager, boolean isSingleMaterial, int moduleId, int materialParentType, int materialId, String materialJson, int bookType, int subType, String bookName, String pictureUrl, String jsonUrl, int currentPage, long audioPosition, int correct, String teacherInfo, int navigationType) {
      // canShare decides from the ids, types and jsonUrl whether to show anything; when it returns
      // false the call is a no-op. Unlike the prompt helpers, this has no tag check.
      if (ShareDialogFragment.canShare(isSingleMaterial, moduleId, materialParentType, materialId, materialJson, bookType, subType, jsonUrl)) {
         ShareDialogFragment shareDialog = ShareDialogFragment.newInstance(isSingleMaterial, moduleId, materialParentType, materialId, materialJson, bookType, subType, bookName, pictureUrl, jsonUrl, currentPage, audioPosition, correct, teacherInfo, navigationType);
         shareDialog.show(fragmentManager, "FRAG_VVP_SHARE");
      }
   }
}
