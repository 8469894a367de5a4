/*
 * Runs a drawing screen on top of PhotoEditor, where the user paints with one of five brush sizes
 * or an eraser. The user also picks brush colors from a horizontal list or a color dialog, adds
 * editable text, sets opacity with a vertical seek bar, and undoes or redoes strokes. Tool and
 * icon clicks go through onClick and color taps go through itemClick; all of them act on the
 * single mPhotoEditor built in initDraw. When an "imagePath" extra is given, that image becomes
 * the canvas and saving returns the result to the caller; otherwise saving writes a PNG to a
 * tattoos folder.
 */
package com.example.tattomaker.activities

import android.Manifest
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.azeesoft.lib.colorpicker.ColorPickerDialog
import com.example.tattomaker.R
import com.example.tattomaker.adapters.MColorPickerAdapter
import com.example.tattomaker.fragments.TextEditorDialogFragment
import com.example.tattomaker.interfaces.ItemClickInterface
import com.example.tattomaker.models.ColorPickerModel
import com.example.tattomaker.utils.Constants
import com.example.tattomaker.utils.Utils
import ja.burhanrashid52.photoeditor.OnPhotoEditorListener
import ja.burhanrashid52.photoeditor.OnSaveBitmap
import ja.burhanrashid52.photoeditor.PhotoEditor
import ja.burhanrashid52.photoeditor.TextStyleBuilder
import ja.burhanrashid52.photoeditor.ViewType
import kotlinx.android.synthetic.main.activity_draw.*
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class DrawActivity : AppCompatActivity(),View.OnClickListener,ItemClickInterface,OnPhotoEditorListener {

   private  val TAG:String=this::class.java.canonicalName
   /**
    * Built in initDraw, which onCreate calls before any listener is attached. A click or seek bar
    * change reaching it earlier would throw UninitializedPropertyAccessException.
    */
   private lateinit var mPhotoEditor: PhotoEditor
   private lateinit var mColorPickerAdapter:MColorPickerAdapter
   /**
    * Starts empty and is replaced in initRecyclerview by the same list the adapter shows.
    * itemClick indexes it by adapter position and rewrites its isSelected flags.
    */
   private var  colorArrayList:ArrayList<ColorPickerModel>  = ArrayList()
   /**
    * Set only when an "imagePath" extra arrived. save() uses it to choose between returning the
    * picture to the caller and writing it to storage.
    */
   private var isEditPhoto=false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_draw)

        // The value goes through Uri.parse, so the extra is a URI string. With no extra, the
        // canvas keeps the layout's own source image.
        val imagePath = intent.getStringExtra("imagePath")

        if (imagePath != null) {
            Log.e(TAG, "onCreate: ${imagePath}" )
            photoEditorView.source.setImageURI(Uri.parse(imagePath))
            isEditPhoto=true
        }

        // Must run before the listeners below are attached, since every one of them uses
        // mPhotoEditor.
        initDraw()
        initRecyclerview()


        ivDrawBack.setOnClickListener(this)
        ivDrawSave.setOnClickListener(this)
        ivUndo.setOnClickListener(this)
        ivRedo.setOnClickListener(this)
        ivText.setOnClickListener(this)
        ivEraser.setOnClickListener(this)
        ivBrush1.setOnClickListener(this)
        ivBrush2.setOnClickListener(this)
        ivBrush3.setOnClickListener(this)
        ivBrush4.setOnClickListener(this)
        ivBrush5.setOnClickListener(this)

        // The seek bar's progress value is passed straight to setOpacity on every change.
        verticalSeekBar.setOnProgressChangeListener {
            mPhotoEditor.setOpacity(it)
        }


    }

    /**
     * Loads the palette into colorArrayList and shows it as a horizontal list. The activity is
     * passed both as context and as the ItemClickInterface, so taps land in itemClick.
     */
    private fun initRecyclerview() {

        colorArrayList=Utils.loadColors(this)
        mColorPickerAdapter= MColorPickerAdapter(this, colorArrayList, this)

        colorRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        colorRecyclerView.adapter = mColorPickerAdapter

    }

    /**
     * Starts with brush 1 highlighted: changePencilSizes shrinks all six tool icons to 60, then
     * brush 1 is raised to 120. Drawing mode is on from the start, with the palette's sixth color
     * (index 5) and size 5, so loadColors must yield at least six entries.
     */
    private fun initDraw() {

        changePencilSizes()
        ivBrush1.layoutParams.height=120

        mPhotoEditor = PhotoEditor.Builder(this@DrawActivity, photoEditorView)
            .setPinchTextScalable(true) // set flag to make text scalable when pinch
            .build()
        mPhotoEditor.setOnPhotoEditorListener(this)
        mPhotoEditor.setBrushDrawingMode(true)
        mPhotoEditor.brushColor = Utils.loadColors(this@DrawActivity)[5].colorCode
        mPhotoEditor.brushSize = 5f

        Log.e(TAG, "initDraw: ${mPhotoEditor.brushSize}")

    }


    /**
     * Each tool button follows the same order. unSelectAllBrushes turns every icon off and
     * re-enters drawing mode, changePencilSizes shrinks every icon, and then the chosen icon is
     * lit, enlarged to 120 and its size or the eraser applied. Reordering these steps would let
     * the reset cancel the selection. A null view throws here.
     */
    override fun onClick(view: View?) {
      when(view!!.id){

          ivDrawBack.id->{
              onBackPressed()
          }

          ivEraser.id ->{
              unSelectAllBrushes()
              ivEraser.setImageResource(R.drawable.ic_asset_eraser);
              changePencilSizes()
             ivEraser.layoutParams.height=120
              // Runs after unSelectAllBrushes has enabled drawing mode, so the eraser takes over
              // from the brush instead of being switched off by it.
              mPhotoEditor.brushEraser()
              setProgress()

          }

          ivBrush1.id ->{
              unSelectAllBrushes()
              changePencilSizes()
              ivBrush1.layoutParams.height=120
              ivBrush1.setImageResource(R.drawable.ic_asset_brush_1)
              // Brushes 1 to 5 map to sizes 3, 7, 15, 20 and 25 in the branches below.
              mPhotoEditor.brushSize = 3.0F
              setProgress()

          }
          ivBrush2.id ->{
              unSelectAllBrushes()
              changePencilSizes()
              ivBrush2.layoutParams.height=120
              ivBrush2.setImageResource(R.drawable.ic_asset_brush_2)
              mPhotoEditor.brushSize = 7.0F
              setProgress()

          }

          ivBrush3.id ->{
              unSelectAllBrushes()
              changePencilSizes()
              ivBrush3.layoutParams.height=120
              ivBrush3.setImageResource(R.drawable.ic_asset_brush_3)
              mPhotoEditor.brushSize = 15.0F
              setProgress()
          }

          ivBrush4.id ->{
              unSelectAllBrushes()
              changePencilSizes()
              ivBrush4.layoutParams.height=120
              ivBrush4.setImageResource(R.drawable.ic_asset_brush_4)
              mPhotoEditor.brushSize = 20.0F
              setProgress()

          }

          ivBrush5.id ->{
              unSelectAllBrushes()
              changePencilSizes()
              ivBrush5.layoutParams.height=120
              ivBrush5.setImageResource(R.drawable.ic_asset_brush_5)
              mPhotoEditor.brushSize = 25.0F
              setProgress()

          }
          ivRedo.id -> {
              mPhotoEditor.redo()
          }

          ivUndo.id -> {
              mPhotoEditor.undo()

          }
          ivText.id -> {
              addText()
          }

          ivDrawSave.id ->{
              save()
          }
      }
    }

    private fun setProgress() {

    }

    /**
     * Both branches get the bitmap in PhotoEditor's OnSaveBitmap callback. The file is written,
     * and the result delivered, only once the editor hands over the bitmap.
     */
    private fun save() {

        if(isEditPhoto){

            mPhotoEditor.saveAsBitmap(object : OnSaveBitmap{
                override fun onBitmapReady(saveBitmap: Bitmap) {
                    Log.e(TAG, "onBitmapReady: " )
                    val intent= Intent()
                    // The name is fixed inside cacheDir, so each edit overwrites the file from the
                    // previous one.
                    val bitmapImageFile = File(cacheDir, "BitmapImage.png")
                    // PNG is lossless, so the quality value 100 is ignored. The bytes of a whole
                    // picture are too large for an Intent, so once the PNG is written the caller
                    // gets its path under the "BitmapImage" extra with RESULT_OK.
                    val written = FileOutputStream(bitmapImageFile).use {
                        saveBitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                    }
                    if (written) {
                        intent.putExtra("BitmapImage",bitmapImageFile.path)
                    }
                    // RESULT_OK is set even when compress returned false. In that case the intent
                    // carries no "BitmapImage" extra, and the caller has to check for it.
                    setResult(RESULT_OK,intent)
                    finish()
                }

            })

        }else{
            // Without write permission the method returns with nothing saved and no message shown.
            // The permission is not requested here.
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }

            // From Android 10 (Q) on, the picture goes to a Tattoos folder inside the app-specific
            // Downloads directory. Older versions use a Customs folder under
            // Constants.mainDirectory.
            val tattoosDir=if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
                val contextWrapper = ContextWrapper(baseContext)
                File(contextWrapper.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "/Tattoos")
            }else{
                File(Constants.mainDirectory  + "/Customs")
            }

            if(!tattoosDir.exists()){
                tattoosDir.mkdirs()}

            // The name is the current time in milliseconds, so each save creates a new file rather
            // than replacing an earlier one.
            val outFile = File(tattoosDir.absolutePath+"/" + System.currentTimeMillis()+".png");
            mPhotoEditor.saveAsBitmap(object : OnSaveBitmap {
                override fun onBitmapReady(saveBitmap: Bitmap) {
                    Log.e(TAG, "onBitmapReady: " )
                    try {
                        // use closes the stream even when writing fails; the toast shows only
                        // after the PNG has been written.
                        val written = FileOutputStream(outFile).use {
                            saveBitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                        }
                        if (written) {
                            Utils.showToast(this@DrawActivity,"Tattoo saved")
                        }
                    } catch (e: IOException) {
                        // An IOException is only printed, and the user sees no message.
                        e.printStackTrace()
                    }
                }
            })



        }

    }

    private fun addText() {

     // The placeholder text is drawn in yellow. Changing it later goes through
     // onEditTextChangeListener.
     mPhotoEditor.addText("Long press to edit",ContextCompat.getColor(this, R.color.yellow_color_picker));

    }

    private fun unSelectAllBrushes() {
    // Each tool calls this first: for a brush, drawing mode also leaves the eraser.
    mPhotoEditor.setBrushDrawingMode(true)
    ivEraser.setImageResource(R.drawable.ic_asset_erraser_off)
    ivBrush1.setImageResource(R.drawable.ic_asset_brush_1_off)
    ivBrush2.setImageResource(R.drawable.ic_asset_brush_2_off)
    ivBrush3.setImageResource(R.drawable.ic_asset_brush_3_off)
    ivBrush4.setImageResource(R.drawable.ic_asset_brush_4_off)
    ivBrush5.setImageResource(R.drawable.ic_asset_brush_5_off)

    }

    /**
     * The OnPhotoEditorListener callbacks from here to onTouchSourceImage have no body. Added,
     * removed or moved views and touches on the source image cause nothing in this activity.
     */
    override fun onAddViewListener(viewType: ViewType, numberOfAddedViews: Int) {

    }

    override fun onRemoveViewListener(viewType: ViewType, numberOfAddedViews: Int) {

    }

    override fun onStartViewChangeListener(viewType: ViewType) {

    }

    override fun onStopViewChangeListener(viewType: ViewType) {

    }

    override fun onTouchSourceImage(event: MotionEvent) {

    }

   /**
    * Opens the text editor with the view's current text and color. On done, editText restyles that
    * same rootView, so the text is replaced in place rather than added again.
    */
   override fun onEditTextChangeListener(rootView: View, text: String, colorCode: Int) {
        TextEditorDialogFragment.show(this, text, colorCode)
            .setOnTextEditorListener(object : TextEditorDialogFragment.TextEditor {
                override fun onDone(inputText: String, textColor: Int) {
                    val styleBuilder = TextStyleBuilder()
                    styleBuilder.withTextColor(textColor)
                    mPhotoEditor.editText(rootView, inputText, styleBuilder)
                }
            })
}


    /**
     * Position 0 opens the custom color dialog and leaves the selection flags alone. Any other
     * position, for example 3, sets the brush to colorArrayList[3].colorCode, clears every
     * isSelected flag, marks only item 3 and redraws the whole list via notifyDataSetChanged.
     */
    override fun itemClick(position: Int) {
     if(position==0){
         showColorPicker()
     }else{
         mPhotoEditor.brushColor = colorArrayList[position].colorCode
         for (i in colorArrayList.indices) {
             colorArrayList[i].isSelected=false
         }
         colorArrayList[position].isSelected = true
         mColorPickerAdapter.notifyDataSetChanged()
     }
    }

    /**
     * The picked color goes only to the brush and is not added to colorArrayList, so the list's
     * selected mark stays on the previous choice.
     */
    private fun showColorPicker(){
        val colorPickerDialog: ColorPickerDialog = ColorPickerDialog
            .createColorPickerDialog(this@DrawActivity, R.style.CustomColorPicker)
        colorPickerDialog.setOnColorPickedListener(object :
            ColorPickerDialog.OnColorPickedListener {
            override fun onColorPicked(color: Int, hexVal: String?) {
                mPhotoEditor.brushColor = color

            }
        })
        colorPickerDialog.show()

    }


    /**
     * Heights are layout params in pixels. 60 is the unselected size, and the tool being chosen is
     * raised to 120 right after this call.
     */
    private fun changePencilSizes(){
        ivEraser.layoutParams.height=60
        ivBrush1.layoutParams.height=60
        ivBrush2.layoutParams.height=60
        ivBrush3.layoutParams.height=60
        ivBrush4.layoutParams.height=60
        ivBrush5.layoutParams.height=60


    }


}
