/*
 * Final share screen. It reads the saved image path from its "path" argument, shows the image and
 * the path text, and loads an interstitial ad. Each share button's click goes to the matching
 * ShareUtils method with that path. When its view is created it retitles the toolbar, hides the
 * done and delete items and turns ads on, so it expects a SubActivity host.
 */
package com.Evnorex.BlendCollage.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Evnorex.BlendCollage.R;
import com.Evnorex.BlendCollage.base.HostActivity;
import com.Evnorex.BlendCollage.util.ShareUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * A simple {@link Fragment} subclass.
 */
public class DoneFragment extends Fragment {

    TextView pathView;
    ImageView imageView;
    private String savedPath;
    /**
     * Shared ShareUtils instance, taken in onCreate.
     */
    private ShareUtils shareUtils;
    /**
     * Each onCreateView replaces it with a new interstitial and starts loading it.
     */
    InterstitialAd interstitialAd;
    String privacyUrl = "https://privacy-policy.example/";

    public DoneFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((HostActivity)getActivity()).getSupportActionBar().setTitle(R.string.share);
        ((HostActivity)getActivity()).setDoneVisible(false);
        ((HostActivity)getActivity()).setDeleteVisible(false);
        ((SubActivity)getActivity()).updateAdVisibility();
        ((SubActivity)getActivity()).setAdVisible(true);
        ((SubActivity)getActivity()).getSupportActionBar().show();
        View rootView = inflater.inflate(R.layout.fragment_done, container, false);
        ButterKnife.bind(this,rootView);
        interstitialAd = new InterstitialAd(getActivity());
        // The ad unit id comes from the add_intra string resource.
        interstitialAd.setAdUnitId(getResources().getString(R.string.add_intra));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        // pathView is found here, before onViewCreated writes the path text into it.
        pathView = rootView.findViewById(R.id.pathsave);
        return rootView;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageView = view.findViewById(R.id.imageView);
        // savedPath comes from the "path" argument.
        Glide.with(getActivity()).load(savedPath).apply(new RequestOptions().placeholder(R.color.black_alpha)).into(imageView);
        pathView.setText("Saved at : "+savedPath);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "path" argument holds the saved image path. A missing key leaves it null.
        savedPath = getArguments().getString("path");
        shareUtils = ShareUtils.getInstance();
    }
    @OnClick
    protected void onClick(View v){
        // The general share passes no view, while the app-specific shares also get imageView.
        // Clicks on btnDone or shareMail, which the binding also sends here, match no case and do
        // nothing.
        switch (v.getId()){
            case R.id.share:
                shareUtils.share(getActivity(),savedPath,null,"image/*");
                break;
            case R.id.shareFacebook:
                shareUtils.shareToFacebook(getActivity(),savedPath,imageView,"image/*");
                break;
            case R.id.shareTwitter:
                shareUtils.shareToTwitter(getActivity(),savedPath,imageView,"image/*");
                break;
            case R.id.shareInsta:
                shareUtils.shareToInstagram(getActivity(),savedPath,imageView,"image/*");
                break;

            case R.id.shareGooglePlus:
                shareUtils.shareToGooglePlus(getActivity(),savedPath,imageView,"image/*");
                break;
            case R.id.sharemessanger:
                shareUtils.shareToMessenger(getActivity(),savedPath,imageView,"image/*");
                break;
            case R.id.shareallo:
                shareUtils.shareToAllo(getActivity(),savedPath,imageView,"image/*");
                break;
            case R.id.sharewhatsapp:
                shareUtils.shareToWhatsApp(getActivity(),savedPath,imageView,"image/*");
                // Only this WhatsApp branch touches the interstitial, and only after the share
                // call has run.
                if (interstitialAd.a()) {
                    interstitialAd.b();
                }

                break;

        }
    }

}
