package contactcategory.ui

import exchange.ExchangeDataSource as CursorMapper
import adapters.ExchangeDataSourceProvider
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Space
import app.admins.callbacks.ExchangeContactFilter
import app.calls.BaseBottomSheetFragment
import app.contacts.ExchangeContactDao
import app.phone.ListDiffer
import app.phone.ToastUtils
import app.ui.binding.DialogFilterExchangeContactsBinding
import app.ui.binding.ItemCategoryRowBinding
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.dravenex.sl2.CTAppExtension
import com.dravenex.sl2.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import theme.ThemeColors
import java.io.Serializable

class FilterExchangeContactByCategoryBottomDialog : BaseBottomSheetFragment() {

	private var binding: DialogFilterExchangeContactsBinding? = null

	private var allCategories: List<Category>? = null

	/**
	 * The category selection from when the dialog was opened, or null if all categories were selected.
	 * [allCategories] follows the user's clicks, while this field keeps the original selection untouched, so we
	 * can determine if there were any changes done to the [allCategories] or not.
	 */
	private var previousSelectedCategories: List<Category>? = null

	private val categoryItemBindings: MutableList<ItemCategoryRowBinding> = mutableListOf()

	private val appContext: Context by lazy { CTAppExtension.getAppContext() }

	private val settingsLazy: CursorMapper? by lazy { ExchangeDataSourceProvider.getDataSource() }
	private fun getSettings(): CursorMapper? = settingsLazy

	private fun fillOutCategories() {
		// Folder and category queries run on the IO dispatcher, and the views are built back on
		// Main. If no data source exists, the list is never filled.
		viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
			val settings = getSettings() ?: return@launch
			val folders =
				if (settings.usesFolders()) ExchangeContactDao.getFolders(true)
					// Secondary folder categories should not be exposed to UI
					.filter { it.ref.id != ExchangeContactDao.secondaryFolderId }
					.map { ExchangeContactFilter(it.ref.name, folder = it) }
				else ExchangeContactDao.getSources().map { ExchangeContactFilter(it.name, category = it) }

			val folder = ExchangeContactDao.getFolder(null)

			// A missing default folder counts as "all selected", the same as a selected one.
			val allCategoriesSelected = folder == null || folder.selected

			// Null means everything was selected when the dialog opened. This snapshot is taken
			// from the stored flags, so later clicks, which only change allCategories, never
			// affect it.
			previousSelectedCategories = if (allCategoriesSelected) null else
				folders.filter { it.isFlagged }.map {
					it.toCategory()
				}
			// Add a "Show All" option before the actual list
			allCategories = listOf(Category(null, null, allCategoriesSelected))
				.plus(
					folders.map { it.toCategory() }
				)
			withContext(Dispatchers.Main) { populateIfEmpty(allCategories) }
		}
	}

	/**
	 * getKey() prefers the folder id and falls back to the display name. In category mode there is
	 * no id, so names act as keys.
	 */
	private data class Category(val name: String?, val id: String?, var selected: Boolean) : Serializable {
		fun getKey() = id ?: name
	}

	private fun ExchangeContactFilter.toCategory() = Category(
		displayName, folder?.ref?.id, isFlagged)

	private fun populateCategoryViews(fields: List<Category>?) {
		val binding = binding ?: return
		binding.categoryContainer.removeAllViews()
		categoryItemBindings.clear()

		val categoryIcon = if (getSettings()?.usesFolders() == true) R.drawable.folder_filled_24px else R.drawable.tag_filled_24px
		val spacer = requireContext().resources.getDimensionPixelSize(R.dimen.marginMedium)

		val textColor = ThemeColors.resolveColor(requireActivity(),
			android.R.attr.textColorSecondary, requireActivity().getColor(R.color.mainGrayColor))

		fields?.forEachIndexed { index, it ->
			val thisIcon = if (it.getKey() == null) R.drawable.cloud_filled_24px else categoryIcon
			val rowBinding = ItemCategoryRowBinding.inflate(layoutInflater, null, false).apply {
				checkBox.isChecked = it.selected
				labelText.text = it.name ?: (getString(R.string.all) + " " + getString(R.string.cloudContactsExchange))
				line1Text.visibility = View.GONE
				icon.setImageResource(thisIcon)
				icon.setColorFilter(textColor)
				root.tag = it
				root.setOnClickListener {
					onCategoryRowClicked(it)
				}
			}
			binding.categoryContainer.addView(rowBinding.root)
			// Only rows are added to categoryItemBindings, never the spacers. This keeps its
			// indices aligned with allCategories, which the click handler depends on.
			categoryItemBindings += rowBinding

			// Do not apply margin to the last category
			if (index < fields.size-1) {
				val space = Space(activity)
				space.layoutParams = ViewGroup.LayoutParams(0, spacer)
				binding.categoryContainer.addView(space)
			}
		}
	}

	private fun populateIfEmpty(fields: List<Category>?) {
		val binding = binding ?: return
		// Rows are built only into an empty container, so a repeated call does not duplicate them.
		if (binding.categoryContainer.childCount <= 0)
			populateCategoryViews(fields)
	}

	private fun onCategoryRowClicked(v: View) {
		val category = v.tag as? Category ?: return
		val categories = allCategories ?: return

		// Toggling "Show All" sets every entry and every checkbox, including its own, to the new
		// state. It uses index 0 of categoryItemBindings for itself.
		if (category.getKey() == null) {
			val checkBox = v.findViewById<CheckBox>(R.id.checkBox) ?: return
			val isChecked = !checkBox.isChecked
			// Iterating with index so the row views are synced as well
			categories.forEachIndexed { index, cat ->
				cat.selected = isChecked
				categoryItemBindings.getOrNull(index)?.checkBox?.isChecked = isChecked
			}
		} else {
			// Toggle the clicked row's checkbox first
			val checkBox = v.findViewById<CheckBox>(R.id.checkBox) ?: return
			val isChecked = !checkBox.isChecked
			checkBox.isChecked = isChecked

			val cat = categories.firstOrNull { it.getKey() == category.getKey() }
			cat?.selected = isChecked

			val showAll = categories.indexOfFirst { it.getKey() == null }
			val showAllCat = categories.getOrNull(showAll)
			if (showAllCat != null) {
				val isShowAllChecked = showAllCat.selected

				// Check if all the categories (excluding the 'show all' category) are checked or not
				// If they are not *all* selected (i.e. at least one of them is unchecked), then uncheck "Show All"
				val isAllSelected = categories.count { it.getKey() != null && it.selected } >= categories.size - 1
				if (!isAllSelected && isShowAllChecked) {
					categories.firstOrNull { it.getKey() == null }?.selected = !isShowAllChecked
					categoryItemBindings.getOrNull(showAll)?.checkBox?.isChecked = !isShowAllChecked
				}
			}
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setStyle(STYLE_NORMAL, R.style.BottomSheetDialogResizable)
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		super.onCreateView(inflater, container, savedInstanceState)
		binding = DialogFilterExchangeContactsBinding.inflate(inflater, container, false)
		setupDialogShowListener()
		return binding!!.root
	}

	private fun setupDialogShowListener() {
		// The listener forces the sheet fully expanded each time it is shown, instead of leaving
		// it at the peek height.
		dialog?.setOnShowListener { it.expandBottomSheet() }
	}

	private fun DialogInterface.expandBottomSheet() {
		if (this is BottomSheetDialog) {
			// System base bottom sheet container
			val view = findViewById<View>(R.id.design_bottom_sheet)
			view?.let {
				val behavior = BottomSheetBehavior.from(view)
				behavior.state = BottomSheetBehavior.STATE_EXPANDED
			}
		}
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// Once the binding is null, late coroutine callbacks such as populateIfEmpty and
		// setSavingState return without touching views.
		binding = null
		categoryItemBindings.clear()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		bindButtons()
		fillOutCategories()
		binding?.titleText?.setText(
			if (getSettings()?.usesFolders() == true) R.string.filterByFolder else R.string.filterByCategory)
	}

	private fun bindButtons() {
		binding?.apply {
			applyButton.setOnClickListener { calculateSelectedCategories() }
			cancelButton.setOnClickListener { dismiss() }
		}
	}

	private fun setSavingState(inProgress: Boolean) {
		binding?.apply {
			savingChangesProgress.visibility = if (inProgress) View.VISIBLE else View.GONE
			// INVISIBLE keeps the buttons' space, so the layout does not shift while the progress
			// indicator shows.
			applyButton.visibility = if (inProgress) View.INVISIBLE else View.VISIBLE
			cancelButton.visibility = if (inProgress) View.INVISIBLE else View.VISIBLE
		}
		// Prevent the user from dismissing the bottom sheet when changes are being saved
		isCancelable = !inProgress
	}

	fun calculateSelectedCategories() {
		viewLifecycleOwner.lifecycleScope.launch {
			val settings = getSettings() ?: return@launch
			setSavingState(true)

			// The result is null when no category is selected, which shows the toast. Otherwise it
			// pairs the selection (null for "Show All") with whether anything was saved.
			val result = withContext(Dispatchers.IO) {
				val showAllCategory = allCategories?.firstOrNull { it.getKey() == null }
				if (showAllCategory?.selected == true) {
					// All categories were already selected before -- nothing changed then
					if (previousSelectedCategories == null) return@withContext (null to false)

					if (settings.usesFolders()) {
						ExchangeContactDao.selectFoldersByIds(null)
					} else {
						ExchangeContactDao.setAllSelected(true)
						ExchangeContactDao.selectCategories(null)
					}
					return@withContext (null to true)
				} else {
					// Ensure that at least one category is selected before proceeding
					val selectedCategories = allCategories?.filter {
						it.getKey() != null && it.selected
					}
					if (!selectedCategories.isNullOrEmpty()) {
						// Is the new source and existing selections the same? Then we won't do anything
						// here
						if (previousSelectedCategories != null &&
							ListDiffer.isSameList(selectedCategories, previousSelectedCategories!!))
								return@withContext (selectedCategories to false)

						if (settings.usesFolders())
							// Folders are saved by id and categories by name. Entries missing that
							// key are dropped by mapNotNull.
							ExchangeContactDao.selectFoldersByIds(selectedCategories.mapNotNull { it.id })
						else {
							// All flags are cleared first, so only the listed categories stay
							// selected.
							ExchangeContactDao.setAllSelected(false)
							ExchangeContactDao.selectCategories(selectedCategories.mapNotNull { it.name })
						}

						return@withContext (selectedCategories to true)
					}
				}

				return@withContext null
			}

			if (result == null) {
				setSavingState(false)

				ToastUtils.showToast(this@FilterExchangeContactByCategoryBottomDialog,
					if (settings.usesFolders()) R.string.pleaseSelectAtLeastOneFolder else R.string.pleaseSelectAtLeastOneCategory)
			}
			else {
				publishSelection(result.first, result.second)
			}
		}
	}

	private fun publishSelection(selectedCategories: List<Category>?, selectionChanged: Boolean) {
		val bundle = bundleOf (
			SELECTED_CATEGORIES_RESULT to selectedCategories?.map { it.getKey() }?.toTypedArray(),
			SELECTION_CHANGED_RESULT to selectionChanged
		)

		parentFragmentManager.setFragmentResult(REQUEST_KEY, bundle)

		dismiss()
	}

	companion object {
		fun newInstance() = FilterExchangeContactByCategoryBottomDialog()

		const val TAG = "FilterExchangeContactByCategoryBottomDialog"
		const val REQUEST_KEY = "FilterExchangeContactByCategoryBottomDialog_REQUEST_KEY"

		/**
		 * Array of [String] values for the selected categories (folder ids, or category names where there is
		 * no id), or null if "Show All" was selected.
		 * Extract data with [getSelectedCategoriesResult].
		 */
		private const val SELECTED_CATEGORIES_RESULT = "SELECTED_CATEGORIES_RESULT"

		/**
		 * Whether the selection was changed by the user, as a [Boolean] value
		 */
		private const val SELECTION_CHANGED_RESULT = "SELECTION_CHANGED_RESULT"

		/**
		 * A null array means "Show All". A missing bundle also yields null.
		 */
		fun getSelectedCategoriesResult(result: Bundle?): List<String>? {
			return result?.getStringArray(SELECTED_CATEGORIES_RESULT)?.toList()
		}

		fun getSelectionChangedResult(result: Bundle?): Boolean {
			// If the bundle or the key is missing, this returns false.
			return result?.getBoolean(SELECTION_CHANGED_RESULT) ?: false
		}
	}
}
