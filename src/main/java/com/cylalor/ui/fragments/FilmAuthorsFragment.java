/*
 * Shows up to three titled credit blocks for a film passed as a Parcelable argument. getInstance
 * stores the film in the arguments, and onCreateView binds three title and text pairs.
 * onActivityCreated fills them by parsing the first information entry's addinfo text, one line per
 * block.
 */
package com.cylalor.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylalor.R;
import com.cylalor.models.Film;
import com.cylalor.utils.Consts;
import com.cylalor.utils.ui.TextViewSFRegular;

public class FilmAuthorsFragment extends BaseFragment {

    private TextViewSFRegular mTitle1;
    private TextViewSFRegular mText1;
    private TextViewSFRegular mTitle2;
    private TextViewSFRegular mText2;
    private TextViewSFRegular mTitle3;
    private TextViewSFRegular mText3;

    /**
     * Puts the film under Consts.FILMS in the arguments bundle, which the fragment keeps across
     * recreation.
     */
    public static FilmAuthorsFragment getInstance(Film f) {
        FilmAuthorsFragment frag = new FilmAuthorsFragment();
        Bundle b = new Bundle();
        b.putParcelable(Consts.FILMS, f);
        frag.setArguments(b);
        return frag;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mTitle1 = null;
        mText1 = null;
        mTitle2 = null;
        mText2 = null;
        mTitle3 = null;
        mText3 = null;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_film_authors, null, false);

        mTitle1 = (TextViewSFRegular) view.findViewById(R.id.line1_title);
        mText1 = (TextViewSFRegular) view.findViewById(R.id.line1);
        mTitle2 = (TextViewSFRegular) view.findViewById(R.id.line2_title);
        mText2 = (TextViewSFRegular) view.findViewById(R.id.line2);
        mTitle3 = (TextViewSFRegular) view.findViewById(R.id.line3_title);
        mText3 = (TextViewSFRegular) view.findViewById(R.id.line3);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Film film = getArguments().getParcelable(Consts.FILMS);
        if (film != null && film.getInformations() != null) {
            String source = film.getInformations().get(0).getAddinfo();
            // Each line is expected as "title:names" with comma-separated names; "Director:A,B"
            // becomes the title "Director" and the text "A" and "B" on separate lines.
            String[] content = source.split("\n");
            for (int i = 0; i < content.length; i++) {
                // A line without ':' gives a one-element array, so parts[1] would throw.
                String[] parts = content[i].split(":");
                // Only indexes 0 to 2 have a case, so a fourth line or more is ignored; split cuts
                // at every colon, so "Time: 10:30" keeps only " 10" as the text.
                switch (i) {
                    case 0:
                        mTitle1.setText(parts[0]);
                        mText1.setText(parts[1].replaceAll(",", "\n"));
                        break;
                    case 1:
                        // The second and third titles are made VISIBLE only when their line
                        // exists; the first title's visibility is never changed.
                        mTitle2.setVisibility(View.VISIBLE);
                        mTitle2.setText(parts[0]);
                        mText2.setText(parts[1].replaceAll(",", "\n"));
                        break;
                    case 2:
                        mTitle3.setVisibility(View.VISIBLE);
                        mTitle3.setText(parts[0]);
                        mText3.setText(parts[1].replaceAll(",", "\n"));
                        break;
                }
            }
        }
    }

}
