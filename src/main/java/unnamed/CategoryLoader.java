/*
 * Builds the category list for an ItemListFragment and wraps it in a CategoryListAdapter stored in
 * loadResult. It returns 1 on success, 0 when there is no host activity or the list type is not
 * handled, and 2 for one early exit. First, it may widen the fragment's expandedItems,
 * selectedItems and collapsedItems from the selection text. Then it either runs a name search or
 * loads the top categories, with children added under the expanded ones. The sets belong to the
 * fragment, so those changes stay after the call.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.Callable;

public final class CategoryLoader implements Callable {
    /**
     * Replaced with a fresh list on each call, then either filled in place or swapped for a list
     * read from the database.
     */
    public ArrayList results;
        public final String searchText;
        public com.valrotor.easybudget.CategoryListAdapter loadResult;
        public final ItemListFragment filterState;

        /**
         * Set only by the one-argument constructor; every top category is then listed with its
         * children and marked expanded.
         */
        public final boolean includeAll;
        /**
         * Set only by the boolean constructor; it turns on the expansion step driven by the
         * fragment's selection text.
         */
        public final boolean useFilter;

        /**
         * Search mode: a non-empty searchText makes call() run a name search instead of building
         * the top-category tree.
         */
        public CategoryLoader(ItemListFragment filterState, String searchText) {
            this.filterState = filterState;
            this.useFilter = false;
            this.searchText = searchText;
            this.includeAll = false;
        }

        public CategoryLoader(ItemListFragment filterState, boolean useFilter) {
            this.filterState = filterState;
            this.useFilter = useFilter;
            this.searchText = "";
            this.includeAll = false;
        }

        public CategoryLoader(ItemListFragment filterState) {
            this.filterState = filterState;
            this.useFilter = false;
            this.searchText = "";
            this.includeAll = true;
        }

        @Override
        public Object call() {
            var hostActivity = this.filterState.hostActivity;
            HashSet<String> selectedItems = this.filterState.selectedItems;
            HashSet<Integer> expandedItems = this.filterState.expandedItems;

            // Returns 0 before any database is opened, leaving results and loadResult as they
            // were.
            if (hostActivity == null) {
                return 0;
            }

            this.results = new ArrayList<>();
            BudgetDatabase database = new BudgetDatabase(this.filterState.hostActivity);
            database.openWritableDatabase();

            // --- LOGICA DI GESTIONE FILTRO ---
            if (this.useFilter && !TextUtils.isEmpty(this.filterState.selectionText)) {

                // With showButtons set and list type 0, 1 or 2, only the first name of the ",
                // "-separated selection is used; with showButtons set and any other type, nothing
                // is expanded.
                boolean useFullSelection = this.filterState.showButtons;
                boolean isExpanseOrCredit = this.filterState.listType == 1 ||
                        this.filterState.listType == 0 ||
                        this.filterState.listType == 2;

                if (useFullSelection && isExpanseOrCredit) {
                    // 1. Espande il genitore della prima categoria selezionata
                    Category category = database.getCategoryByName(this.filterState.selectionText.split(", ")[0], false);
                    if (category != null) {
                        // Only a positive parent id is recorded, so a selected category whose
                        // parentId is 0 or less expands nothing.
                        if (category.parentId > 0) {
                            expandedItems.add(category.parentId);
                        }
                    }
                } else if (!useFullSelection) {
                    // 2. Caso altro filtro (più elementi): Espande i genitori di tutti i filtri selezionati

                    // Aggiungi tutti i nomi separati da virgola al set di Stringhe
                    selectedItems.addAll(Arrays.asList(this.filterState.selectionText.split(", ")));

                    int queryType = this.filterState.listType;
                    // Type 0 maps to 0 and type 1 to 1; every other type, including 2, 9, 10 and
                    // 11, queries with 2.
                    int typeParam = (queryType == 0) ? 0 : (queryType == 1) ? 1 : 2;

                    // Carica TUTTE le categorie/sottocategorie rilevanti
                    ArrayList all = BudgetDatabase.readCategories(database.querySubcategories(typeParam, false));

                    // Each subcategory whose name is in selectedItems adds its parent id to both
                    // expandedItems and collapsedItems; the names must match exactly, so "Food"
                    // and "food" differ.
                    for (Object obj : all) {
                        Category category2 = (Category) obj;
                        String title = category2.name;
                        int parentId = category2.parentId;

                        // Se la sottocategoria è nella selezione filtro, espandi il padre.
                        if (selectedItems.contains(title)) {
                            expandedItems.add(parentId);

                            // Aggiunge il padre anche a 'collapsedItems'
                            this.filterState.collapsedItems.add(parentId);
                        }
                    }
                }
            }

            // --- LOGICA DI CARICAMENTO DATI E POPOLAMENTO RISULTATI ---
            boolean shouldExpand = false;

            // A non-empty search takes priority: each handled type returns from inside the switch,
            // so the expansion and includeAll logic below never applies to a search.
            if (!TextUtils.isEmpty(this.searchText)) {
                int listType = this.filterState.listType;
                String query = this.searchText;

                // Se la ricerca è attiva, carica le categorie filtrate dal DB
                switch (listType) {
                    // Types 0, 1 and 2 search with a second argument of 1 and build the adapter
                    // with true; type 2 merges the results for 1 and then 0 into one list.
                    case 0:
                        this.results = database.getCategoriesFiltered(0, 1, query);
                        database.close();
                        this.loadResult = new com.valrotor.easybudget.CategoryListAdapter(this.filterState, this.results, true);
                        return 1;
                    case 1:
                        this.results = database.getCategoriesFiltered(1, 1, query);
                        database.close();
                        this.loadResult = new com.valrotor.easybudget.CategoryListAdapter(this.filterState, this.results, true);
                        return 1;
                    case 2:
                        ArrayList<Category> out = database.getCategoriesFiltered(1, 1, query);
                        this.results = out;
                        out.addAll(database.getCategoriesFiltered(0, 1, query));
                        database.close();
                        this.loadResult = new com.valrotor.easybudget.CategoryListAdapter(this.filterState, this.results, true);
                        return 1;
                    default:
                        switch (listType) {
                            // Types 9 and 10 search with a second argument of 0 and pass false to
                            // the adapter; type 11 merges 0 and then 1 and passes true.
                            case 9:
                                this.results = database.getCategoriesFiltered(0, 0, query);
                                database.close();
                                this.loadResult = new com.valrotor.easybudget.CategoryListAdapter(this.filterState, this.results, false);
                                return 1;
                            case 10:
                                this.results = database.getCategoriesFiltered(1, 0, query);
                                database.close();
                                this.loadResult = new com.valrotor.easybudget.CategoryListAdapter(this.filterState, this.results, false);
                                return 1;
                            case 11:
                                ArrayList<Category> debtResults = database.getCategoriesFiltered(0, 0, query);
                                this.results = debtResults;
                                debtResults.addAll(database.getCategoriesFiltered(1, 0, query));
                                database.close();
                                this.loadResult = new com.valrotor.easybudget.CategoryListAdapter(this.filterState, this.results, true);
                                return 1;
                            default:
                                // Any other type returns 0 without building an adapter.
                                return 0;
                        }
                }
            } else {
                // Se la ricerca NON è attiva, carica le categorie in base al tipo di lista
                int listType2 = this.filterState.listType;
                ArrayList caricatedCategories;

                // Top categories by type: 0 and 9 query with 0, 1 and 10 with 1, and 2 and 11 with
                // 2; any other type returns 0.
                switch (listType2) {
                    case 0:
                        caricatedCategories = BudgetDatabase.readCategories(database.queryTopCategories(0, false));
                        break;
                    case 1:
                        caricatedCategories = BudgetDatabase.readCategories(database.queryTopCategories(1, false));
                        break;
                    case 2:
                    case 11:
                        ArrayList list2 = BudgetDatabase.readCategories(database.queryTopCategories(2, false));
                        // Synthetic entries are appended only for types 2 and 11 with showButtons:
                        // launch modes 4 and 7 add _credit_ and _debt_, mode 90 adds two transfer
                        // entries ahead of those two, and other modes add none.
                        if (this.filterState.showButtons) {
                            int launchMode = this.filterState.launchMode;
                            // Gestione aggiunta Credit/Debt (Top categories)
                            if (launchMode == 4 || launchMode == 7) {
                                // Aggiungi le categorie _credit_ e _debt_
                                list2.add(new Category(null, 0, "_credit_", 1, -1, null, true, 1000, 0L, 0));
                                list2.add(new Category(null, 0, "_debt_", 0, -1, null, true, 1001, 0L, 0));
                            } else if (launchMode == 90) {
                                // Aggiungi Trasferimento tra conti e le categorie _credit_ e _debt_
                                list2.add(new Category(null, 0, "Transfer between accounts", 1, -1, null, true, 1000, 0L, 0));
                                list2.add(new Category(null, 0, "Transfer between accounts", 0, -1, null, true, 1001, 0L, 0));
                                list2.add(new Category(null, 0, "_credit_", 1, -1, null, true, 1002, 0L, 0));
                                list2.add(new Category(null, 0, "_debt_", 0, -1, null, true, 1003, 0L, 0));
                            }
                        }
                        caricatedCategories = list2;
                        break;
                    default:
                        switch (listType2) {
                            case 9:
                                caricatedCategories = BudgetDatabase.readCategories(database.queryTopCategories(0, false));
                                break;
                            case 10:
                                caricatedCategories = BudgetDatabase.readCategories(database.queryTopCategories(1, false));
                                break;
                            default:
                                return 0;
                        }
                }

                // Each top category is followed directly by its children, and its id is added to
                // expandedItems, so the list reads parent, children, parent, children.
                if (this.includeAll) {
                    // Logica 'includeAll' (Espandi tutto)
                    Iterator it = caricatedCategories.iterator();
                    while (it.hasNext()) {
                        Category category = (Category) it.next();
                        this.results.add(category);
                        int categoryId = category.id;
                        expandedItems.add(categoryId);

                        ArrayList<Category> children = database.getCategories(categoryId);
                        // Creazione automatica sottocategoria se mancante
                        if (children.isEmpty()) {
                            // A parent with no children gets one inserted from its own type, name
                            // and icon, and its children are then read again.
                            database.insertCategory(category.type, category.name, category.id, category.iconName, category.iconInApk, true);
                            children = database.getCategories(categoryId);
                        }
                        this.results.addAll(children);
                    }
                } else if (expandedItems.isEmpty()) {
                    // CASO PRINCIPALE: NO ELEMENTI ESPANSI (Solo Categorie Principali)
                    this.results = caricatedCategories;
                } else {
                    // Categorie espanse (quando il padre è nel set)
                    if (this.filterState.listType == 11 || this.filterState.listType == 9 || this.filterState.listType == 10) {
                        // For types 9, 10 and 11 the expanded ids are ignored and only the top
                        // categories are listed.
                        this.results = caricatedCategories;
                    } else {
                        Iterator<Category> it = caricatedCategories.iterator();
                        while (it.hasNext()) {
                            Category category = it.next();
                            this.results.add(category);
                            int categoryId = category.id;
                            if (expandedItems.contains(categoryId)) {
                                ArrayList<Category> children = database.getCategories(categoryId);

                                // Condizione di uscita anticipata della query
                                if (this.filterState.showButtons && categoryId == this.filterState.pendingCount && children.size() == 1) {
                                    // Returns 2 when showButtons is set, this parent's id equals
                                    // pendingCount and it has exactly one child; loadResult is not
                                    // assigned on this path, and the rows added so far stay in
                                    // results.
                                    database.close();
                                    return 2;
                                }

                                // As in the includeAll case, an empty parent gets one inserted
                                // child before its children are appended.
                                if (children.isEmpty()) {
                                    database.insertCategory(category.type, category.name, category.id, category.iconName, category.iconInApk, true);
                                    children = database.getCategories(categoryId);
                                }
                                this.results.addAll(children);
                            }
                        }
                    }
                }
            }

            database.close();
            // shouldExpand is never changed, so this adapter always receives false.
            this.loadResult = new com.valrotor.easybudget.CategoryListAdapter(this.filterState, this.results, shouldExpand);
            return 1;
        }
    }
