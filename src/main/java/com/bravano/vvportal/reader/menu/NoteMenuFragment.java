/*
 * Shows the reader's notes as a list grouped by chapter, built from the EpubState passed in the
 * fragment arguments. The lifecycle sets things up in order: onCreate registers for EventBus,
 * onCreateView reads the state and creates the disposables, and onActivityCreated calls loadNotes,
 * which needs the context and host stored in onAttachContext. loadNotes flattens the chapters into
 * NoteMenuItem rows off the main thread, then attaches the adapter on the main thread. Tapping a
 * row opens a tagged NoteDialogueFragment. A NoteEvent removes the note from both the row list and
 * the EpubState, marks the notes as changed, rebinds the list and dismisses the dialog.
 */
package com.bravano.vvportal.reader.menu;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentManager;
import cn.touchv.app.R;
import com.bravano.vvportal.epubx.activity.fragment.NoteDialogueFragment;
import com.bravano.vvportal.epubx.activity.EPubXView;
import com.bravano.vvportal.epubx.activity.model.NoteChapter;
import com.bravano.vvportal.epubx.activity.model.NoteEntry;
import com.bravano.vvportal.epubx.activity.model.NoteMenuItem;
import com.bravano.vvportal.epubx.activity.state.EpubState;
import com.bravano.vvportal.reader.model.NoteEvent;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.logs.ErrorLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class NoteMenuFragment extends BaseFragment {

    public interface NoteMenuListener {
    }

    /**
     * Inner (non-static) holder so a click can call the outer fragment's showNoteDialog directly.
     */
    class NoteMenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleView;
        private TextView autoNoteView;
        private TextView userNoteTagView;
        private TextView userNoteView;
        private TextView timeView;

        /**
         * Remembered from the last bind so a click can pass the row's adapter position on to the
         * dialog.
         */
        private int position;
        private NoteMenuItem noteItem;

        private NoteMenuViewHolder(View itemView) {
            super(itemView);
            findViews(itemView);
            itemView.setOnClickListener(this);
        }

        private void findViews(View itemView) {
            titleView = itemView.findViewById(R.id.tv_viewer_note_title);
            autoNoteView = itemView.findViewById(R.id.tv_viewer_auto_note);
            userNoteTagView = itemView.findViewById(R.id.tv_viewer_user_note_tag);
            userNoteView = itemView.findViewById(R.id.tv_viewer_user_note);
            timeView = itemView.findViewById(R.id.tv_viewer_note_time);
        }

        /**
         * A null item is ignored and leaves the previous binding, including the click target, in
         * place.
         */
        public void bind(NoteMenuItem noteItem, int position) {
            if (noteItem == null) return;
            this.noteItem = noteItem;
            this.position = position;

            // chapterTitle is null except on the first row of a chapter, as set by the adapter, so
            // the header shows only there.
            if (!TextUtils.isEmpty(noteItem.chapterTitle)) {
                titleView.setText(noteItem.chapterTitle);
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }

            // noteItem.note is dereferenced unchecked here and below, so every item must carry a
            // NoteEntry.
            autoNoteView.setText(noteItem.note.autoNote);

            if (!TextUtils.isEmpty(noteItem.note.userNote)) {
                userNoteView.setText(noteItem.note.userNote);
                userNoteTagView.setVisibility(View.VISIBLE);
                userNoteView.setVisibility(View.VISIBLE);
            } else {
                userNoteTagView.setVisibility(View.GONE);
                userNoteView.setVisibility(View.GONE);
            }

            timeView.setText(noteItem.note.time);
        }

        @Override
        public void onClick(View v) {
            // Reads the item from the most recent bind, so a recycled holder opens the note it
            // currently shows.
            int chapterId = noteItem.chapterId;
            String noteId = noteItem.note.noteId;
            showNoteDialog(chapterId, noteId, position);
        }
    }

    class NoteMenuAdapter extends RecyclerView.Adapter<NoteMenuViewHolder> {
        private final LayoutInflater inflater;

        private NoteMenuListener listener;
        private List<NoteMenuItem> items;
        /**
         * Maps chapterId to chapter title and is filled by loadNotes; a missing id yields null and
         * hides the header.
         */
        private final SparseArray<String> chapterTitles;

        public NoteMenuAdapter(Context context, NoteMenuListener listener, SparseArray<String> chapterTitles, List<NoteMenuItem> items) {
            this.inflater = LayoutInflater.from(context);
            this.listener = this.listener;
            this.items = items;
            this.chapterTitles = chapterTitles;
        }

        @Override
        public void onBindViewHolder(NoteMenuViewHolder holder, int position) {
            // Compares each row with the one before it. For chapter ids [3,3,5], rows 0 and 2 get
            // titles and row 1 gets null.
            NoteMenuItem item = items.get(position);
            // The chapter title is shown only on the first note of each chapter
            String title = null;
            if (position > 0) {
                NoteMenuItem previousItem = items.get(position - 1);
                if (previousItem.chapterId != item.chapterId) {
                    title = chapterTitles.get(item.chapterId);
                }
            } else {
                title = chapterTitles.get(item.chapterId);
            }

            // The title is written into the item itself and recomputed on every bind. If row 0 of
            // [3,3,5] is deleted, the next full rebind gives the new row 0 the chapter 3 title.
            item.chapterTitle = title;

            holder.bind(item, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public NoteMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.viewer_item_epub_menu_note, parent, false);
            return new NoteMenuViewHolder(itemView);
        }
    }

    /**
     * The state travels as a Serializable argument under the "epubState" key, which onCreateView
     * reads back.
     */
    public static NoteMenuFragment newInstance(EpubState epubState) {
        NoteMenuFragment fragment = new NoteMenuFragment();

        Bundle args = new Bundle();
        args.putSerializable("epubState", epubState);
        fragment.setArguments(args);

        return fragment;
    }

    private Context context;
    private EPubXView host;

    private RecyclerView recyclerView;
    private NoteMenuAdapter adapter;
    private SparseArray<String> chapterTitles;
    private List<NoteMenuItem> noteItems;
    private CompositeDisposable disposables;

    private EpubState epubState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.viewer_fragement_menu_note, container, false);

        // Read on every view creation, so a recreated view uses the argument state rather than a
        // field kept from before.
        epubState = (EpubState) getArguments().getSerializable("epubState");
        // A fresh container is needed each time, because the previous one is disposed in
        // onDestroyView.
        disposables = new CompositeDisposable();

        bindViews(view);

        return view;
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.rv_menu_note);
    }

    /**
     * Must run after onCreateView and onAttachContext, since it uses recyclerView, epubState,
     * disposables, context and host.
     */
    private void loadNotes() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        List<NoteChapter> chapters = epubState.noteChapters;
        // Sorts the shared state list in place by ascending chapterId, so chapters and their notes
        // appear in id order.
        Collections.sort(chapters, (a, b) -> a.chapterId - b.chapterId);

        disposables.add(Completable.create(emitter -> {
            // Both fields are assigned on the io thread and only read in the main-thread
            // subscriber, which runs after completion.
            chapterTitles = new SparseArray<>();
            noteItems = new ArrayList<>();

            // A null chapter list produces an empty list and no titles.
            if (chapters != null) {
                for (int i = 0; i < chapters.size(); i++) {
                    NoteChapter chapter = chapters.get(i);
                    // If two chapters share an id, the later title wins. Its first note also gets
                    // no header, because the row before it has the same id.
                    chapterTitles.put(chapter.chapterId, chapter.title);
                    for (int j = 0; j < chapter.notes.size(); j++) {
                        NoteEntry entry = chapter.notes.get(j);
                        // The title is left null here and filled per position by onBindViewHolder.
                        NoteMenuItem item = new NoteMenuItem(chapter.chapterId, null, entry);
                        noteItems.add(item);
                    }
                }
            }
            emitter.onComplete();
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    adapter = new NoteMenuAdapter(context, host.getCallback(), chapterTitles, noteItems);
                    // Posting defers setAdapter to the RecyclerView's message queue rather than
                    // setting it inside the subscriber call.
                    recyclerView.post(() -> recyclerView.setAdapter(adapter));
                }, com.bravano.vvportal.logs.ErrorLogger::log));
    }

    /**
     * The dialog is looked up by tag first, so while one is showing, further taps do nothing and
     * only one exists at a time.
     */
    public void showNoteDialog(int chapterId, String noteId, int position) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        NoteDialogueFragment dialogueFragment = (NoteDialogueFragment) (fm.findFragmentByTag("FRAG_EPUBX_NOTE_DIALOGUE"));
        if (dialogueFragment == null) {
            dialogueFragment = NoteDialogueFragment.newInstance(chapterId, noteId, position);
            dialogueFragment.show(fm, "FRAG_EPUBX_NOTE_DIALOGUE");
        }
    }

    /**
     * Despite its name, this only dismisses the dialog when it is showing; it does not reopen it.
     */
    public void refreshNoteDialog() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        NoteDialogueFragment dialogueFragment = (NoteDialogueFragment) (fm.findFragmentByTag("FRAG_EPUBX_NOTE_DIALOGUE"));
        if (dialogueFragment != null) {
            dialogueFragment.dismiss();
        }
    }

    /**
     * Same dismissal for callers that hold only a FragmentManager and no fragment instance.
     */
    public static void refreshNoteDialog(FragmentManager fm) {
        NoteDialogueFragment dialogueFragment = (NoteDialogueFragment) (fm.findFragmentByTag("FRAG_EPUBX_NOTE_DIALOGUE"));
        if (dialogueFragment != null) {
            dialogueFragment.dismiss();
        }
    }

    @Override
    protected void onAttachContext(Context context) {
        this.context = context;
        // The hosting activity must be an EPubXView, or this cast throws.
        host = (EPubXView) getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadNotes();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so events are received for the fragment's whole
        // lifetime, including while it has no view.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteNoteEvent(NoteEvent event) {
        disposables.add(Completable.create(emitter -> {
            int position = event.getPosition();
            if (position >= 0) {
                // The position is used as an index into noteItems, which matches adapter positions
                // because the adapter holds this same list.
                noteItems.remove(position);
            }

            String noteId = event.getNoteId();
            int chapterId = event.getChapterId();

            // The state chapters are separate lists from noteItems, so the note must be removed
            // from both. Only the first entry with a matching noteId in each matching chapter is
            // removed.
            for (int i = 0; i < epubState.noteChapters.size(); i++) {
                NoteChapter chapter = epubState.noteChapters.get(i);
                if (chapter.chapterId == chapterId) {
                    for (int j = 0; j < chapter.notes.size(); j++) {
                        NoteEntry entry = chapter.notes.get(j);
                        if (entry.noteId.equals(noteId)) {
                            chapter.notes.remove(entry);
                            epubState.notesChanged = true;
                            break;
                        }
                    }
                }
            }

            emitter.onComplete();
        })
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(() -> {
            // A full rebind is used instead of an item removal, so the chapter header placement is
            // recomputed for every row.
            adapter.notifyDataSetChanged();
            refreshNoteDialog();
        }, ErrorLogger::log));
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending load or delete so its callback does not touch views that no longer
        // exist.
        disposables.dispose();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Drops the references taken in onAttachContext, so the detached fragment no longer holds
        // the activity.
        context = null;
        host = null;
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
