/*
 * Shows the banks as an icon grid. onCreateView parses a bank list from a bundled JSON asset,
 * resolves each bank's icon name to a drawable id and sizes the columns from the first icon.
 * Tapping a bank replaces the container with a TopUpFromATMInputFragment for that bank and pushes
 * the change onto the back stack; handleBack pops it to return to the grid.
 */
package tiki.vn.ebook.fragmentview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.mikiapp.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import unnamed.AssetFile;
import unnamed.BankAdapter;
import unnamed.BankListResponse;

public class BankGridviewFragment extends FragmentBase {

    GridView gridView;
    BankAdapter gridAdapter;
    int[] bankIcons;
    Activity activity;
    BankListResponse bankList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_bank_grid, container, false);
        activity = getActivity();
        final AssetFile bankListAsset = AssetFile.fromPath("resources/bank_list.json");
        final Gson gson = new Gson();
        // Kept as the value if reading the asset throws an IOException, since the catch only
        // prints the trace.
        bankList = new BankListResponse();
        try (final InputStream bais = bankListAsset.openStream();
             final BufferedReader bsr = new BufferedReader(new InputStreamReader(bais))) {
            // Gson maps the JSON onto BankListResponse, which supplies the banks list and each
            // entry's icon name.
            bankList = gson.fromJson(bsr, BankListResponse.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        bankIcons = new int[bankList.banks.size()];
        for (int i = 0; i < bankList.banks.size(); i++) {
            // Icon names are looked up as drawable resources in the app's package, and
            // getIdentifier returns 0 for a name with no match. bankIcons keeps the list order, so
            // grid positions line up with bankList.banks.
            int resIcon = this.getResources().getIdentifier(bankList.banks.get(i).icon, "drawable", activity.getPackageName());
            bankIcons[i] = resIcon;
        }
        gridView = (GridView) view.findViewById(R.id.bank_gridview);
        gridAdapter = new BankAdapter(activity, bankIcons);
        gridView.setAdapter(gridAdapter);
        // Column width is the pixel width of the first bank's icon, so the list must hold at least
        // one bank and every column gets that one width.
        Bitmap bmImage = BitmapFactory.decodeResource(getResources(), bankIcons[0]);
        gridView.setColumnWidth(bmImage.getWidth());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                TopUpFromATMInputFragment inputFragment = new TopUpFromATMInputFragment();
                // The grid position indexes bankList.banks directly, because bankIcons was built
                // in the same order.
                inputFragment.selectedBank = bankList.banks.get(position);
                ft.replace(R.id.container, inputFragment);
                // Adding to the back stack lets handleBack pop back to the grid.
                ft.addToBackStack(null);
                ft.commit();
            }
        });
        return view;
    }

    @Override
    public final void handleBack() {
        // While the back stack is not empty, it is popped instead of the default back
        // handling.
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else
            super.handleBack();
    }

    @Override
    public final String getTitle() {
        return null;
    }
}
