package com.brinelio.todos.views

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceFragment
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.consent.ConsentManager
import app.storage.TodoStorage
import com.brinelio.todos.R
import com.brinelio.todos.controllers.TodoReceiver

class SettingsFragment : PreferenceFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.preferences)

        // The flag is read once, from the private preferences file named after the package plus
        // ".data", so a change made while this fragment is alive is not seen by the click handler
        // below.
        val adsRemoved: Boolean = context.getSharedPreferences(context.packageName + ".data", Context.MODE_PRIVATE)
            .getBoolean("adsRemoved", false)

        // With the ads-removed flag set, the click only shows a toast; otherwise ConsentManager
        // resets and asks for consent again, and its callback shows the changed message. Each
        // listener returns true to mark the click as handled.
        findPreference("collectedData").setOnPreferenceClickListener {
            if (adsRemoved) {
                Toast.makeText(context, R.string.collected_no_ads, Toast.LENGTH_SHORT).show()
            } else {
                ConsentManager().resetAndRequestConsent(activity) {
                    Toast.makeText(context, R.string.collected_changed, Toast.LENGTH_SHORT).show()
                }

            }

            return@setOnPreferenceClickListener true
        }

        findPreference("exportData").setOnPreferenceClickListener {
            showExportDialog()
            return@setOnPreferenceClickListener true
        }

        findPreference("importData").setOnPreferenceClickListener {
            showImportDialog()
            return@setOnPreferenceClickListener true
        }
    }

    fun showExportDialog() {
        // A null result means there is nothing to export, so a toast is shown and no dialog is
        // built.
        val dataToExport = TodoStorage.exportData(context)
        if (dataToExport == null) {
            Toast.makeText(activity, R.string.nothing_to_export, Toast.LENGTH_SHORT).show()
            return
        }
        // The import layout is reused, so its EditText holds the exported text where the user can
        // see and select it.
        val view = activity.layoutInflater.inflate(R.layout.dialog_import, null)
        view.findViewById<EditText>(R.id.import_et).setText(dataToExport)

        // Send opens a share chooser, Copy puts the text on the clipboard, and Cancel only
        // dismisses the dialog.
        AlertDialog.Builder(activity)
                .setView(view)
                .setTitle(R.string.export_data)
                .setMessage(R.string.export_data_msg)
                .setPositiveButton(R.string.send_data) { dialogInterface, _ ->
                    shareExportedData(dataToExport)
                    dialogInterface.dismiss()
                }
                .setNeutralButton(R.string.copy) { dialogInterface, _ ->
                    copyExportedData(dataToExport)
                    dialogInterface.dismiss()
                }
                .setNegativeButton(android.R.string.cancel) { dialogInterface, _ ->
                    dialogInterface.dismiss()
                }
                .show()
    }

    private fun shareExportedData(dataToExport: String) {
        val sendIntent = Intent()
        // ACTION_SEND with type text/plain carries the export as EXTRA_TEXT, and the chooser lets
        // the user pick the target app.
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.type = "text/plain"
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.export_subject))
        sendIntent.putExtra(Intent.EXTRA_TEXT, dataToExport)
        startActivity(Intent.createChooser(sendIntent, resources.getString(R.string.share_using)))
    }

    private fun copyExportedData(dataToExport: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The exported text serves as both the clip label and its content.
        val clip = ClipData.newPlainText(dataToExport, dataToExport)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(activity, R.string.copy_success, Toast.LENGTH_SHORT).show()
    }

    fun showImportDialog() {
        val view = activity.layoutInflater.inflate(R.layout.dialog_import, null)
        AlertDialog.Builder(activity)
                .setView(view)
                .setTitle(R.string.import_data)
                .setMessage(R.string.import_data_msg)
                .setPositiveButton(R.string.menu_import) { dialogInterface, _ ->
                    val importData = view.findViewById<EditText>(R.id.import_et).text.toString()
                    val importSuccess = TodoStorage.importData(context, importData)
                    if (importSuccess) {
                        Toast.makeText(activity, R.string.success_imported, Toast.LENGTH_SHORT).show()
                        // Only a successful import triggers the update broadcasts. A failed one
                        // just shows the error toast.
                        refreshTodos()
                    } else {
                        Toast.makeText(activity, R.string.error_importing_notes, Toast.LENGTH_SHORT).show()
                    }
                    dialogInterface.dismiss()
                }
                .setNegativeButton(android.R.string.cancel) { dialogInterface, _ ->
                    dialogInterface.dismiss()
                }
                .show()
    }

    fun refreshTodos() {
        TodoReceiver.sendUpdateBroadcasts(context)
    }

}
