/*
 * Runs one paged search against the Google Books volumes API and turns the JSON reply into a
 * SearchResponse holding Book objects. The constructor stores the query text and a page number as
 * a string. loadInBackground then builds the request URL and performs a blocking GET. It reads the
 * whole body and fills in the total item and page counts, then maps each returned volume to a
 * Book. The network call runs on the calling thread, so it needs a caller that is off the UI
 * thread.
 */
package com.dortelor.mybookslibrary.SearchOnline;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchManually {

    private String query;
    /**
     * Page number kept as text; it must hold a decimal integer, since it is parsed twice during
     * loadInBackground.
     */
    private String page;

    public SearchManually(String mQuery, String mPage) {
        query = mQuery;
        page = mPage;
    }

    /**
     * Returns null on encoding, network, non-200 or JSON-structure failures; returns a response
     * with no results when totalItems is missing or zero. type 2 searches by ISBN, any other value
     * does a free-text search.
     */
    public SearchResponse loadInBackground(int type) {

        // Parsed outside both try blocks, so a non-numeric page throws NumberFormatException
        // straight to the caller.
        int pageNum = Integer.parseInt(page);
        String encodedQuery = "";
        int startIndex = 0;
        String itemsUrl = null;

        try {
            // 40 results per page
            startIndex = pageNum * 40 - 40;
            // Encoding makes spaces and reserved characters safe inside the q parameter; for
            // example "harry potter" becomes "harry+potter".
            encodedQuery = URLEncoder.encode(query, "UTF-8");
            if (type == 2) {
                itemsUrl = "https://www.googleapis.com/books/v1/volumes?q=isbn:" +
                        encodedQuery +
                        "&maxResults=40" +
                        "&startIndex=" + startIndex +
                        "&key=YOUR_API_KEY";
            } else {
                itemsUrl = "https://www.googleapis.com/books/v1/volumes?q=" +
                        encodedQuery +
                        "&maxResults=40" +
                        "&startIndex=" + startIndex +
                        "&key=YOUR_API_KEY";
            }
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        try {
            Uri builtUri = Uri.parse(itemsUrl).buildUpon().build();
            URL requestURL = new URL(builtUri.toString());
            HttpURLConnection urlConnection = (HttpURLConnection) requestURL.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();
            // Any status other than 200 yields null, so callers cannot tell an HTTP error from a
            // network failure.
            if (urlConnection.getResponseCode() != 200) {
                return null;
            }
            InputStream inputStream = urlConnection.getInputStream();

            StringBuilder body = new StringBuilder();
            Scanner s = new Scanner(inputStream);

            // Lines are appended without separators. This is harmless for JSON, because newlines
            // only occur between tokens.
            while (s.hasNext()) {
                body.append(s.nextLine());
            }
            JSONObject resultObject = null;
            int total_results = 0;
            resultObject = new JSONObject( body.toString());
            try {
                // A reply without totalItems leaves the count at 0, which makes the response
                // return early below with no result list.
                total_results = resultObject.getInt("totalItems");
            } catch (JSONException e) {
            }
            SearchResponse searchResponse = new SearchResponse();
            searchResponse.setPage(Integer.parseInt(page));
            searchResponse.setTotalItems(total_results);

            // Page count is a ceiling division by 40: 1–39 items give 1 page, 40 gives 40/40 = 1
            // page, and 41 gives 1 + 1 = 2 pages.
            if (total_results < 1) {
                return searchResponse;
            } else if (total_results > 0 && total_results <= 39) {
                searchResponse.setTotalPages(1);
            } else {
                int fullPages = total_results / 40;
                if ((total_results % 40) == 0) {
                    searchResponse.setTotalPages(fullPages);
                } else {
                    searchResponse.setTotalPages(fullPages + 1);
                }
            }
            JSONArray itemsArray = null;
            // Throws when the reply has no items array, for example when startIndex is past the
            // last result. The outer JSONException handler then returns null for the whole search.
            itemsArray = resultObject.getJSONArray("items");
            List booksList = new ArrayList<Book>();
            for (int i = 0; i < itemsArray.length(); i++) {
                JSONObject item = itemsArray.getJSONObject(i);
                JSONObject volumeInfo = item.getJSONObject("volumeInfo");
                String item_id = item.getString("id");

                // title, id and volumeInfo are required. If any is missing, the exception escapes
                // the loop and the whole search returns null rather than skipping that volume.
                String item_title = volumeInfo.getString("title");

                JSONArray authors;
                String item_authors;
                try {
                    authors = volumeInfo.getJSONArray("authors");
                } catch (JSONException e) {
                    authors = null;
                }

                if (authors == null) {
                    item_authors = "Unknown";
                } else {
                    int length = authors.length();
                    item_authors = "";
                    // Joins names in list style: ["A","B","C"] becomes "A, B and C", ["A","B"]
                    // becomes "A and B", and a single name stays as is.
                    for (int authorCounter = 0; authorCounter < length; authorCounter++) {
                        String author_name = authors.getString(authorCounter);
                        if (item_authors.isEmpty())
                            item_authors = author_name;
                        else if (authorCounter == length - 1)
                            item_authors = item_authors + " and " + author_name;
                        else
                            item_authors = item_authors + ", " + author_name;
                    }
                }

                // Optional fields default to empty strings, so each Book setter below always
                // receives a non-null value.
                String item_publisher = "";
                String item_publishedDate = "";
                String item_description = "";
                String item_isbn = "";
                String item_pageCount = "";
                String item_rating = "";
                String item_thumbnail = "";
                String item_language = "";
                String item_categories = "";

                try {
                    item_publisher = volumeInfo.getString("publisher");
                } catch (JSONException e) {
                    item_publisher = "";
                    e.printStackTrace();
                }

                try {
                    item_publishedDate = volumeInfo.getString("publishedDate");
                } catch (JSONException e) {
                    item_publishedDate = "";
                    e.printStackTrace();
                }

                try {
                    item_description = volumeInfo.getString("description");
                } catch (JSONException e) {
                    item_description = "";
                    e.printStackTrace();
                }

                JSONArray isbnJson;

                try {
                    isbnJson = volumeInfo.getJSONArray("industryIdentifiers");
                } catch (JSONException e) {
                    isbnJson = null;
                    e.printStackTrace();
                }

                if (isbnJson == null) {
                    item_isbn = "";
                } else {
                    JSONObject isbnObject = null;
                    try {
                        // Takes the entry at index 1, the second identifier. With only one
                        // identifier the lookup throws and the ISBN stays empty.
                        isbnObject = isbnJson.getJSONObject(1);
                    } catch (JSONException e) {
                        isbnObject = null;
                        e.printStackTrace();
                    }
                    if (isbnObject == null) {
                        item_isbn = "";
                    } else {
                        item_isbn = isbnObject.getString("identifier");
                    }
                }

                try {
                    item_pageCount = String.valueOf(volumeInfo.getInt("pageCount"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    item_pageCount = "";
                }

                JSONArray categories;
                try {
                    categories = volumeInfo.getJSONArray("categories");
                } catch (JSONException e) {
                    e.printStackTrace();
                    categories = null;
                }

                if (categories == null) {
                    item_categories = "";
                } else {
                    int length = categories.length();
                    // Uses the same "a, b and c" joining as the authors loop above.
                    for (int categoryCounter = 0; categoryCounter < length; categoryCounter++) {
                        String category = categories.getString(categoryCounter);
                        if (item_categories.isEmpty())
                            item_categories = category;
                        else if (categoryCounter == length - 1)
                            item_categories = item_categories + " and " + category;
                        else
                            item_categories = item_categories + ", " + category;
                    }
                }

                // A volume without averageRating is stored with rating "0.0".
                double averageRating = 0;
                try {
                    averageRating = volumeInfo.getDouble("averageRating");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSONObject imageLinks;
                try {
                    imageLinks = volumeInfo.getJSONObject("imageLinks");
                } catch (JSONException e) {
                    imageLinks = null;
                }
                if (imageLinks == null) {
                    // Missing imageLinks is recorded as the literal text "null", which is distinct
                    // from an empty string. If imageLinks exists but has no thumbnail, the
                    // getString call throws and the whole search returns null.
                    item_thumbnail = "null";
                } else {
                    item_thumbnail = imageLinks.getString("thumbnail");
                }

                try {
                    item_language = volumeInfo.getString("language");
                } catch (JSONException e) {
                    item_language = "";
                    e.printStackTrace();
                }

                Book book = new Book(item_id, item_title, item_authors);
                book.setPublisher(item_publisher);
                book.setPublishedDate(item_publishedDate);
                book.setDescription(item_description);
                book.setISBN(item_isbn);
                book.setPages(item_pageCount);
                book.setCategories(item_categories);
                book.setRating(Double.toString(averageRating));
                book.setRating(String.valueOf(averageRating));
                book.setThumbnail(item_thumbnail);
                book.setLanguage(item_language);
                book.setTotalResults(total_results);
                // Gives the book's 1-based position across all pages: the first item on page 2 is
                // 40 + 0 + 1 = 41.
                book.setBookNumber(startIndex + i + 1);

                booksList.add(book);
            }
            searchResponse.setResults(booksList);
            return searchResponse;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
