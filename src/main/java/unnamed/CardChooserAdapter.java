/*
 * Presents six card-provider icons in TopUpFromCardActivity's grid and lets the user mark one as
 * chosen. The constructor registers a one-shot layout listener that sizes the rows and the grid
 * from the first icon's intrinsic size. getView gives each cell that size and a click handler that
 * overlays a tick on the tapped icon and restores the previously chosen one. selectedPosition and
 * selectedView hold the shared selection state, with -1 meaning nothing is chosen. The grid must
 * already be in the activity's static field when the adapter is built.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mikiapp.R;

import tiki.vn.ebook.activity.TopUpFromCardActivity;

public final class CardChooserAdapter extends BaseAdapter
{
   /**
    * Set by the layout listener from ic_viettel's intrinsic size and used as each cell's layout
    * params in getView.
    */
   int itemHeight;
   int itemWidth;
   Context context;
   Integer[] cardIcons = { R.drawable.ic_viettel, R.drawable.ic_mobifone, R.drawable.ic_vinaphone, R.drawable.ic_gate, R.drawable.ic_vcoin, R.drawable.ic_zing };
   public Integer selectedPosition = Integer.valueOf(-1);
   ImageView selectedView = null;
   /**
    * Pixel gap added to each row height and counted four times in the grid height.
    */
   int padding;

   public CardChooserAdapter(Context context)
   {
      this.context = context;
      this.padding = 24;
      // Runs at the first global layout, when the grid is laid out and the display can be
      // measured, then removes itself so it runs only once.
      TopUpFromCardActivity.cardTypeGridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
      {
         @SuppressLint("NewApi")
         @SuppressWarnings("deprecation")
		 public final void onGlobalLayout()
         {
            Drawable bmp = CardChooserAdapter.this.context.getResources().getDrawable(R.drawable.ic_viettel);
            CardChooserAdapter.this.itemHeight = bmp.getIntrinsicHeight();
            CardChooserAdapter.this.itemWidth = bmp.getIntrinsicWidth();
            // Row height example: a 100-pixel-tall icon gives rows of 124 pixels.
            TopUpFromCardActivity.cardTypeGridView.setRowHeight(CardChooserAdapter.this.itemHeight + CardChooserAdapter.this.padding);
            Display display = ((WindowManager)CardChooserAdapter.this.context.getSystemService("window")).getDefaultDisplay();
            int screenWidth;
            if (Build.VERSION.SDK_INT >= 13)
            {
               Point size = new Point();
               display.getSize(size);
               screenWidth = size.x;
            }
            else
            {
               screenWidth = display.getWidth();
            }
            // Full screen width, and a height of two rows plus four paddings: with 100-pixel
            // icons, 4*24 + 2*100 = 296 pixels.
            TopUpFromCardActivity.cardTypeGridView.setLayoutParams
              (new RelativeLayout.LayoutParams(screenWidth, 4 * CardChooserAdapter.this.padding + 2 * CardChooserAdapter.this.itemHeight));
            ViewTreeObserver obs = TopUpFromCardActivity.cardTypeGridView.getViewTreeObserver();
            // The removal call depends on the API level because removeOnGlobalLayoutListener
            // exists only from API 16.
            if (Build.VERSION.SDK_INT >= 16)
            {
               obs.removeOnGlobalLayoutListener(this);
            }
            else
            {
               obs.removeGlobalOnLayoutListener(this);
            }
         }
      });
   }

   public final int getCount()
   {
      return this.cardIcons.length;
   }

   public final Object getItem(int position)
   {
      return null;
   }

   public final long getItemId(int position)
   {
      return 0L;
   }

   public final View getView(final int position, View convertView, ViewGroup parent)
   {
      CardViewHolder holder;

      if (null == convertView)
      {
        holder = new CardViewHolder(this);
        convertView = 
          ((LayoutInflater)this.context.getSystemService("layout_inflater")).inflate(R.layout.type_card_chooser_gridview_item, parent, false);

        holder.imageView = ((ImageView)convertView.findViewById(R.id.type_card_imageview));
        convertView.setTag(holder);
      }
      else
      {
        holder = (CardViewHolder)convertView.getTag();
      }

      holder.imageView.setBackgroundResource(this.cardIcons[position]);
      holder.imageView.setOnClickListener(new View.OnClickListener()
      {
        public final void onClick(View v)
        {
          // Puts the earlier choice back to its plain icon before the new one is marked.
          if ((CardChooserAdapter.this.selectedPosition != -1) && (CardChooserAdapter.this.selectedView != null)) {
            CardChooserAdapter.this.selectedView.setBackgroundResource(CardChooserAdapter.this.cardIcons[CardChooserAdapter.this.selectedPosition]);
          }
          CardChooserAdapter.this.selectedPosition = position;
          ImageView imageView = holder.imageView;
          Resources res = CardChooserAdapter.this.context.getResources();
          Drawable d1 = res.getDrawable(CardChooserAdapter.this.cardIcons[position]);
          Drawable d2 = res.getDrawable(R.drawable.ic_card_choosen_background);
          Drawable d3 = res.getDrawable(R.drawable.ic_tick);
          d2.setAlpha(200);
          // Layers stack bottom to top: the card icon, the chosen-background at alpha 200 of 255,
          // then the tick.
          LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] { d1, d2, d3 });
          layerDrawable.setLayerInset(0, 0, 0, 0, 0);
          // The insets center the tick on the icon: a 120-pixel icon and a 40-pixel tick give 40
          // pixels on each side, and the vertical inset works the same way.
          int padding = (int)((d1.getIntrinsicWidth() - d3.getIntrinsicWidth()) / 2.0F);
          int paddingVertical = (int)((d1.getIntrinsicHeight() - d3.getIntrinsicHeight()) / 2.0F);
          layerDrawable.setLayerInset(2, padding, paddingVertical, padding, paddingVertical);
          if (Build.VERSION.SDK_INT < 16)
          {
            imageView.setBackgroundDrawable(layerDrawable);
          }
          else imageView.setBackground(layerDrawable);
          CardChooserAdapter.this.selectedView = holder.imageView;
        }
      });
      // Every cell is sized to the measured icon rather than to the grid column.
      android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(this.itemWidth, this.itemHeight);
      holder.imageView.setLayoutParams(params);

      return convertView;
   }
}
