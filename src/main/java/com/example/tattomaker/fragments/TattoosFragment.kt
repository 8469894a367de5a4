/*
 * Shows a two-column grid of tattoo images and passes a tapped image to the hosting
 * EditPhotoActivity. The images come from files on device storage when the folder is "Customs",
 * and from a folder bundled in the app's assets otherwise. onCreateView inflates the layout and
 * calls initRecyclerView. That method builds the adapter over the shared tattoosArrayList before
 * loading anything, so the loaders only append drawables and notify it. itemClick reads that same
 * list by position, so list order is grid order.
 */
package com.example.tattomaker.fragments

import android.content.ContextWrapper
import android.content.res.AssetManager
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.tattomaker.R
import com.example.tattomaker.activities.EditPhotoActivity
import com.example.tattomaker.adapters.TattoosAdapter
import com.example.tattomaker.interfaces.ItemClickInterface
import com.example.tattomaker.utils.Constants
import com.example.tattomaker.utils.ItemOffsetDecoration
import java.io.File
import java.io.IOException
import java.io.InputStream

/**
 * tattooFolder picks the source: only the exact string "Customs" reads from storage, and any other
 * value is treated as a folder name inside the assets.
 */
class TattoosFragment(private val tattooFolder: String) : Fragment(), ItemClickInterface {
    /**
     * The adapter holds this list and itemClick indexes it, so the loaders fill it in place and
     * never replace it.
     */
    private var tattoosArrayList: ArrayList<Drawable> = ArrayList()
    private lateinit var tattoosAdapter: TattoosAdapter
    private var cacheMainDir: String? = null

    private  val TAG = javaClass.canonicalName

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_main, container, false)
        cacheMainDir = context!!.cacheDir.path + "/TattooMaker"
        initRecyclerView(view)

        return view
    }

    private fun initRecyclerView(view: View) {

        // The adapter must exist before loadCustomTattoos or loadTattoos runs, because both call
        // notifyDataSetChanged on it.
        this.tattoosAdapter = TattoosAdapter(context!!, tattoosArrayList, this, false)
        view.findViewById<RecyclerView>(R.id.recyclerViewTattoo).layoutManager =
            GridLayoutManager(context, 2)

        val itemDecoration: RecyclerView.ItemDecoration =
            ItemOffsetDecoration(context!!, R.dimen.my_value)
        view.findViewById<RecyclerView>(R.id.recyclerViewTattoo)
            .addItemDecoration(itemDecoration)
        view.findViewById<RecyclerView>(R.id.recyclerViewTattoo).adapter =
            tattoosAdapter

        // The comparison is case-sensitive, so "customs" would be looked up as an asset folder.
        if (tattooFolder == "Customs") {
            loadCustomTattoos()
        } else {
            loadTattoos()
        }
    }

    private fun loadCustomTattoos() {
        // From Android Q on, the folder is the app's own external files directory under
        // Downloads/Tattoos. Before Q, it is the folder name under the shared
        // Constants.mainDirectory, which stays as it is.
        val customsDirectory = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val cw = ContextWrapper(activity?.baseContext)
            cw.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS + "/Tattoos").toString()

        } else {
            Constants.mainDirectory + "/" + tattooFolder
        }
        Log.e(TAG, "loadCustomTattoos: " + customsDirectory)
        val directory = File(customsDirectory)
        // listFiles() is null when the directory does not exist yet
        val files = directory.listFiles() ?: arrayOf()

        Log.d("Files", "Size: " + files.size)

        // Files are added in whatever order listFiles returns. A file that createFromPath cannot
        // decode is skipped, so a grid position can differ from its index in files.
        for (i in files.indices) {
            val d = Drawable.createFromPath(files[i].absolutePath)
            if (d != null)
            {
                tattoosArrayList.add(d)
            }
            // The adapter is notified once per file, so images appear as they load.
            tattoosAdapter.notifyDataSetChanged()

            Log.d("Files", "FileName:" + files[i].name)
        }
    }

    private fun download() {
        val source = context!!.cacheDir.path + "/" + tattooFolder + ".zip"
        val output = File(source).absolutePath
        val destinationPath = Constants.mainDirectory + "/" + tattooFolder + ".zip"
        val destination = File(destinationPath).path
    }

    private fun loadTattoos() {
        var inputStream: InputStream? = null
        var assetManager: AssetManager = context!!.assets
        try {
            inputStream = assetManager.open(tattooFolder)
            Log.e("Tag", "onCreate: $inputStream")
        } catch (e: IOException) {
            e.printStackTrace()
        }
        var files = arrayOf<String>()

        try {
            // list returns the names of entries directly inside the asset folder. If it throws,
            // files stays empty and the grid shows nothing.
            files = assetManager.list(tattooFolder)!!
        } catch (e: IOException) {
            e.printStackTrace()
        }

        var drawables = arrayOfNulls<Drawable>(files.size)

        for (i in files.indices) {
            try {
                // Each entry is opened by its relative asset path, e.g. folder "Roses" and entry
                // "a.png" give "Roses/a.png".
                inputStream = context!!.assets.open(tattooFolder + "/" + files[i])
            } catch (e: IOException) {
                e.printStackTrace()
            }

            val d = Drawable.createFromStream(inputStream, null)
            inputStream?.close()
            drawables[i] = d
            tattoosArrayList.add(d)
            Log.e("TAG", "onCreate: $d")
        }

        // Unlike the storage loader, this notifies the adapter once, after every asset is read.
        tattoosAdapter.notifyDataSetChanged()
    }

    /**
     * position comes from the adapter and indexes tattoosArrayList. The cast throws
     * ClassCastException if the fragment is hosted by any other activity.
     */
    override fun itemClick(position: Int) {
        Log.e(TAG, "itemClick: " + tattoosArrayList[position])

        (activity as EditPhotoActivity).callFromFragment(tattoosArrayList[position])
    }

}
