package com.bravano.vvportal.epubx.activity.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import cn.touchv.app.R;

import com.bravano.vvportal.reader.model.NoteEvent;

import org.greenrobot.eventbus.EventBus;

public class NoteDialogueFragment extends DialogFragment {
    private static final String KEY_CHAPTER_ID = "chapterId";
    private static final String KEY_NOTE_ID = "noteId";
    private static final String KEY_POSITION = "position";

    public static NoteDialogueFragment newInstance(int chapterId, String noteId, int position) {
        NoteDialogueFragment fragment = new NoteDialogueFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_CHAPTER_ID, chapterId);
        args.putString(KEY_NOTE_ID, noteId);
        args.putInt(KEY_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        final int chapterId = args.getInt(KEY_CHAPTER_ID);
        final String noteId = args.getString(KEY_NOTE_ID);
        final int position = args.getInt(KEY_POSITION);
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.epub_note_delete_confirm)
                .setPositiveButton(R.string.epub_note_delete,
                        (dialog, which) -> EventBus.getDefault().post(new NoteEvent(chapterId, noteId, position)))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
