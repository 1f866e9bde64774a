/*
 * Builds each server request as two parallel arrays of parameter names and values, whose first
 * pair is always "api" plus the remote method name, and runs it through one of the shared data
 * stores. Every method follows the same sequence: setParamsName, setParamsValue, then a single
 * call such as getList, search, get, save or update. The arrays must therefore stay the same
 * length and aligned by index. The stores keep the parameters between those calls, so a request
 * only sees the values set just before it. Filters travel as ready-made where text, and paging
 * travels as option[limit] and option[offset].
 */
package com.alsavex.wenys;

import com.alsavex.wenys.data.pojo.Answer;
import com.alsavex.wenys.data.pojo.KeyWord;
import com.alsavex.wenys.data.pojo.Notice;
import com.alsavex.wenys.data.pojo.Question;
import com.alsavex.wenys.data.pojo.Remind;
import com.alsavex.wenys.data.pojo.Section;
import com.alsavex.wenys.data.pojo.Sickness;
import com.alsavex.wenys.data.pojo.Symptom;
import com.alsavex.wenys.data.store.AnswerStore;
import com.alsavex.wenys.data.store.FeedBackStore;
import com.alsavex.wenys.data.store.KeyWordStore;
import com.alsavex.wenys.data.store.NoticeStore;
import com.alsavex.wenys.data.store.QuestionStore;
import com.alsavex.wenys.data.store.RemindStore;
import com.alsavex.wenys.data.store.SectionStore;
import com.alsavex.wenys.data.store.SicknessStore;
import com.alsavex.wenys.data.store.SymptomStore;

import java.util.List;

public final class Api {
	
	/**
	 * Each store is obtained once when the class loads and is shared by every method and caller;
	 * methods that target the same store replace each other's parameters.
	 */
	public final static AnswerStore answerStore = AnswerStore.getInstance();
	public final static KeyWordStore keyWordStore = KeyWordStore.getInstance();
	public final static QuestionStore questionStore = QuestionStore.getInstance();
	public final static RemindStore remindStore = RemindStore.getInstance();
	public final static SectionStore sectionStore = SectionStore.getInstance();
	public final static SicknessStore sicknessStore = SicknessStore.getInstance();
	public final static SymptomStore symptomStore = SymptomStore.getInstance();
	public final static NoticeStore noticeStore = NoticeStore.getInstance();
	public final static FeedBackStore feedBackStore = FeedBackStore.getInstance();
	
	/**
	 * 获取推荐列表
	 * @param limit
	 * @param pageIndex
	 * @param updated
	 * @return
	 * @throws Exception 
	 */
	public final static List<Question> getFavoriteQuestionList(int limit, int pageIndex, long updated) throws Exception {
		// pageIndex is sent unchanged as option[offset], and nothing here multiplies it by limit;
		// every method below that sends option[offset] also uses pageIndex as is.
		String[] p_name = {"api", "where", "option[limit]", "option[offset]", "option[order]"};
		// Only recommended questions changed after the given time are returned, newest update
		// first; for example, updated 0 builds the where text "recommend=1 and updated > 0".
		String[] p_value = {"ask.question.getList", "recommend=1 and updated > " + updated, limit + "", pageIndex + "", "updated desc"};
		questionStore.setParamsName(p_name);
		questionStore.setParamsValue(p_value);
		List<Question> favoriteQuestionList = questionStore.getList();
		return favoriteQuestionList;
	}
	
	/**
	 * 获取热门话题
	 * @param limit
	 * @param pageIndex
	 * @param created
	 * @param updated
	 * @return
	 * @throws Exception 
	 */
	public final static List<Question> getHotQuestionList(int limit, int pageIndex, long created, long updated) throws Exception {
		String[] p_name = {"api", "where", "option[limit]", "option[offset]", "option[order]"};
		// Questions created at or after created and updated after updated, with the most hits
		// first; the two bounds are checked separately, so a question must pass both.
		String[] p_value = {"ask.question.getList", "created >= " + created + " and updated > " + updated, limit + "", pageIndex + "", "hits desc"};
		questionStore.setParamsName(p_name);
		questionStore.setParamsValue(p_value);
		List<Question> hotQuestionList = questionStore.getList();
		return hotQuestionList;
	}
	
	/**
	 * 根据条件查找问题列表
	 * @param limit
	 * @param pageIndex
	 * @param where
	 * @return
	 * @throws Exception 
	 */
	public final static List<Question> getQuestionListByWhere(int limit, int pageIndex, String where) throws Exception {
		String[] p_name = {"api", "where", "option[limit]", "option[offset]", "option[order]"};
		// The where text goes to the server verbatim, so the caller must supply valid syntax;
		// results come back newest id first.
		String[] p_value = {"ask.question.getList", where, limit + "", pageIndex + "", "id desc"};
		questionStore.setParamsName(p_name);
		questionStore.setParamsValue(p_value);
		List<Question> list = questionStore.getList();
		return list;
	}
	
	/**
	 * 访问问题，访问量加一
	 * @param questionId
	 * @throws Exception 
	 */
	public final static boolean updateHits(long questionId) throws Exception {
		String[] p_name = {"api", "id", "hits"};
		// The hits value is the literal text "hits + 1", not a count computed on the device, so no
		// earlier read of the question is needed.
		String[] p_value = {"ask.question.save", questionId + "", "hits + 1"};
		questionStore.setParamsName(p_name);
		questionStore.setParamsValue(p_value);
		return questionStore.update();
	}
	
	/**
	 * 发布问题
	 * @param title
	 * @param description
	 * @param age
	 * @param sex
	 * @param rootSectionId
	 * @param subSectionId
	 * @param simCode
	 * @throws Exception 
	 */
	public final static long saveQuestion(String title, String description, String age, String sex,
			long rootSectionId, long subSectionId, String simCode) throws Exception {
		String[] p_name = {"api", "title", "content", "age", "sex", "keshi_1", "keshi_2", "simcode"};
		// Root and sub section ids go out under keshi_1 and keshi_2, and simCode is stored with
		// the question, which is what getMyQuestionList filters on.
		String[] p_value = {"ask.question.save", title, description, age, sex, rootSectionId + "", subSectionId + "", simCode};
		questionStore.setParamsName(p_name);
		questionStore.setParamsValue(p_value);
		// The long from questionStore.save() is handed back unchanged.
		return questionStore.save();
	}
	
	/**
	 * 删除我的问题
	 * @param questionId
	 * @throws Exception 
	 */
	public final static boolean deleteMyQuestion(long questionId) throws Exception {
		String[] p_name = {"api", "id", "state"};
		// Deletion only sets state to 0 through the save method; getMyQuestionList asks for
		// state=1, so the question drops out of that list.
		String[] p_value = {"ask.question.save", questionId + "", "0"};
		questionStore.setParamsName(p_name);
		questionStore.setParamsValue(p_value);
		return questionStore.update();
	}
	
	/**
	 * 搜索结果
	 * @param limit
	 * @param pageIndex
	 * @param query
	 * @throws Exception 
	 */
	public final static List<Question> getSearchQuestionList(int limit, int pageIndex, String query) throws Exception {
		String[] p_name = {"api", "query", "option[limit]", "option[offset]", "option[order]"};
		// Uses the search method and search() instead of getList, and puts the text under query
		// rather than in a where clause.
		String[] p_value = {"ask.question.search", query, limit + "", pageIndex + "", "id desc"};
		questionStore.setParamsName(p_name);
		questionStore.setParamsValue(p_value);
		List<Question> list = questionStore.search();
		return list;
	}
	
	/**
	 * 我的问题列表
	 * @param limit
	 * @param pageIndex
	 * @param simCode
	 * @return
	 * @throws Exception 
	 */
	public final static List<Question> getMyQuestionList(int limit, int pageIndex, String simCode) throws Exception {
		String[] p_name = {"api", "where", "option[limit]", "option[offset]", "option[order]", "option[remind]"};
		// The where text quotes simCode, so simCode abc gives "simcode='abc' and state=1 ", and
		// option[remind] is sent as 1.
		String[] p_value = {"ask.question.getList", "simcode='" + simCode + "' and state=1 ", limit + "", pageIndex + "", "id desc", "1"};
		questionStore.setParamsName(p_name);
		questionStore.setParamsValue(p_value);
		List<Question> myQuestionList = questionStore.getList();
		return myQuestionList;
	}
	
	/**
	 * 获取热门搜索
	 * @param limit
	 * @param pageIndex
	 * @return
	 * @throws Exception 
	 */
	public final static List<KeyWord> getHotSearchList(int limit, int pageIndex) throws Exception {
		String[] p_name = {"api", "where", "option[order]"};
		String[] p_value = {"ask.recKeyword.getList", "recommend=1", "updated DESC"};
		keyWordStore.setParamsName(p_name);
		keyWordStore.setParamsValue(p_value);
		List<KeyWord> hotSearchList = keyWordStore.getList();
		return hotSearchList;
	}
	
	/**
	 * 获取科室接口
	 * @return
	 * @throws Exception 
	 */
	public final static List<Section> getRootSectionList() throws Exception {
		String[] p_name = {"api", "where", "option[order]"};
		// pid=0 selects top-level sections, ordered by sort ascending and then by hits descending;
		// getSubSectionList fetches the children by their parent id.
		String[] p_value = {"ask.keshi.getList", "pid=0", "sort, hits DESC"};
		sectionStore.setParamsName(p_name);
		sectionStore.setParamsValue(p_value);
		List<Section> rootSectionList = sectionStore.getList();
		return rootSectionList;
	}
	
	/**
	 * 获取子科室信息
	 * @param pid
	 * @return
	 * @throws Exception 
	 */
	public final static List<Section> getSubSectionList(long pid) throws Exception {
		String[] p_name = {"api", "where"};
		// No order or paging options are sent; for pid 5 the where text is "pid=5".
		String[] p_value = {"ask.keshi.getList", "pid="+pid};
		sectionStore.setParamsName(p_name);
		sectionStore.setParamsValue(p_value);
		List<Section> subSectionList = sectionStore.getList();
		return subSectionList;
	}
	
	
	/**
	 * 回答接口
	 * @param questionId
	 * @param content
	 * @param simCode
	 * @return
	 * @throws Exception 
	 */
	public final static long saveAnswer(long questionId, String content, String simCode) throws Exception {
		String[] p_name = {"api", "id", "answer[content]", "answer[simcode]"};
		// Answer fields use bracketed names such as answer[content], and the value of
		// answerStore.save() is returned as answerId.
		String[] p_value = {"ask.question.answer", questionId + "", content, simCode};
		answerStore.setParamsName(p_name);
		answerStore.setParamsValue(p_value);
		long answerId = answerStore.save();
		return answerId;
	}
	
	/**
	 * 获取单条回答
	 * @param questionId
	 * @param answerId
	 * @return
	 * @throws Exception 
	 */
	public final static Answer getAnswer(long questionId, long answerId) throws Exception {
		String[] p_name = {"api", "que_id", "id"};
		// The question id goes under que_id and the answer id under id, so both are needed to name
		// one answer.
		String[] p_value = {"ask.question.getAnswer", questionId + "", answerId + ""};
		answerStore.setParamsName(p_name);
		answerStore.setParamsValue(p_value);
		// Returns a single Answer via get() rather than a list.
		return answerStore.get();
	}
	
	/**
	 * 获取回答列表接口
	 * @param questionId
	 * @return
	 * @throws Exception 
	 */
	public final static List<Answer> getAnswerList(long questionId) throws Exception {
		String[] p_name = {"api", "id", "option[order]"};
		// Answers of one question, oldest first, with no paging.
		String[] p_value = {"ask.question.getAnswers", questionId + "", "created ASC"};
		answerStore.setParamsName(p_name);
		answerStore.setParamsValue(p_value);
		List<Answer> answerList = answerStore.getList();
		return answerList;
	}
	
	/**
	 * 查询我的回答
	 * @param limit
	 * @param pageIndex
	 * @param simCode
	 * @return
	 * @throws Exception 
	 */
	public final static List<Answer> getMyAnswerList(int limit, int pageIndex, String simCode) throws Exception {
		String[] p_name = {"api", "where", "option[limit]", "option[offset]", "option[order]", "option[remind]", "fields"};
		// Uses the same filter shape as getMyQuestionList, plus fields set to "*"; deleteMyAnswer
		// sets state to 0, which removes the answer from this list.
		String[] p_value = {"ask.answer.getMyList", "simcode='" + simCode + "' and state=1 ", limit + "", pageIndex + "", "id desc", "1", "*"};
		answerStore.setParamsName(p_name);
		answerStore.setParamsValue(p_value);
		List<Answer> myAnswerList = answerStore.getList();
		return myAnswerList;
	}
    
	/**
	 * 删除我的回答
	 * @param answerId
	 * @throws Exception 
	 */
	public final static boolean deleteMyAnswer(long answerId) throws Exception {
		String[] p_name = {"api", "id", "state"};
		// Uses the setState method rather than a save, unlike deleteMyQuestion.
		String[] p_value = {"ask.answer.setState", answerId + "", "0"};
		answerStore.setParamsName(p_name);
		answerStore.setParamsValue(p_value);
		return answerStore.update();
	}
	
	/**
	 * 有用+1
	 * @param questionId
	 * @param answerId
	 * @throws Exception 
	 */
	public final static boolean updateUseful(long questionId, long answerId) throws Exception {
		String[] p_name = {"api", "id", "answer[id]", "answer[useful]"};
		// Shares ask.question.answer with saveAnswer, adding answer[id] to name an existing
		// answer; the useful value is the literal text "useful+1".
		String[] p_value = {"ask.question.answer",  questionId + "", answerId + "", "useful+1"};
		answerStore.setParamsName(p_name);
		answerStore.setParamsValue(p_value);
		return answerStore.update();
	}
	
	/**
	 * 获取推荐的症状
	 * @param limit
	 * @param pageIndex
	 * @param id
	 * @return
	 * @throws Exception 
	 */
	public final static List<Symptom> getRecommendSymptomList(int limit, int pageIndex, long id) throws Exception {
		String[] p_name = {"api", "where", "option[offset]", "option[limit]", "option[order]"};
		// Symptoms under a parent id, recommended first and then newest; for id 3 the where text
		// is "pid=3".
		String[] p_value = {"ask.symptom.getList", "pid=" + id, pageIndex + "", limit + "", "recommend desc, updated desc"};
		symptomStore.setParamsName(p_name);
		symptomStore.setParamsValue(p_value);
		List<Symptom> recommendList = symptomStore.getList();
		return recommendList;
	}
	
	/**
	 * 聊天症状列表
	 * @param limit
	 * @param pageIndex
	 * @param id
	 * @param alphabet
	 * @return
	 * @throws Exception 
	 */
	public final static List<Symptom> getSymptomList(int limit, int pageIndex, long id, String alphabet) throws Exception {
		String[] p_name = {"api", "where", "option[offset]", "option[limit]", "option[order]"};
		// Adds a first-letter filter, so alphabet "A" with id 3 gives "initial='A' and pid=3".
		String[] p_value = {"ask.symptom.getList", "initial='" + alphabet + "' and pid=" + id, pageIndex + "", limit + "", "recommend desc, updated desc"};
		symptomStore.setParamsName(p_name);
		symptomStore.setParamsValue(p_value);
		List<Symptom> symptomList = symptomStore.getList();
		return symptomList;
	}
	
	/**
	 * 获取症状列表
	 * @return
	 * @throws Exception 
	 */
	public final static List<Symptom> getRootSymptomList() throws Exception {
		String[] p_name = {"api", "where", "option[order]"};
		// Top-level symptoms are selected by level=1, highest sort first, not by pid=0 as sections
		// are.
		String[] p_value = {"ask.symptom.getList", "level=1", "sort desc"};
		symptomStore.setParamsName(p_name);
		symptomStore.setParamsValue(p_value);
		List<Symptom> rootSymptomList = symptomStore.getList();
		return rootSymptomList;
	}
	
	/**
	 * 疾病导航推荐列表
	 * @param limit
	 * @param pageIndex
	 * @return
	 * @throws Exception
	 */
	public final static List<Sickness> getRecommendSicknessList(int limit, int pageIndex) throws Exception {
		String[] p_name = {"api", "option[offset]", "option[limit]", "option[order]"};
		// There is no where clause, so all sicknesses are paged, recommended first.
		String[] p_value = {"ask.sickness.getList", pageIndex + "", limit + "", "recommend DESC, updated desc"};
		sicknessStore.setParamsName(p_name);
		sicknessStore.setParamsValue(p_value);
		List<Sickness> recommendList = sicknessStore.getList();
		return recommendList;
	}
	
	/**
	 * 疾病导航字母搜索列表
	 * @param limit
	 * @param pageIndex
	 * @param alphabet
	 * @return
	 * @throws Exception
	 */
	public final static List<Sickness> getSicknessList(int limit, int pageIndex, String alphabet) throws Exception {
		String[] p_name = {"api", "where", "option[offset]", "option[limit]", "option[order]"};
		// Uses the same order as getRecommendSicknessList, restricted to one initial, for example
		// "initial='B'".
		String[] p_value = {"ask.sickness.getList", "initial='" + alphabet + "'", pageIndex + "", limit + "", "recommend DESC, updated desc"};
		sicknessStore.setParamsName(p_name);
		sicknessStore.setParamsValue(p_value);
		List<Sickness> recommendList = sicknessStore.getList();
		return recommendList;
	}
	
	/**
	 * 获取提醒列表
	 * @param simCode
	 * @return
	 * @throws Exception 
	 */
	public final static List<Remind> getRemindList(String simCode) throws Exception {
		String[] p_name = {"api", "simcode"};
		// Reminders are looked up by simCode alone.
		String[] p_value = {"ask.remind.get", simCode};
		remindStore.setParamsName(p_name);
		remindStore.setParamsValue(p_value);
		List<Remind> list = remindStore.getList();
		return list;
	}
	
	/**
	 * 获取更新频率
	 * @return
	 * @throws Exception 
	 */
	public final static long getFrequency() throws Exception {
		String[] p_name = {"api"};
		String[] p_value = {"ask.remind.getFrequency"};
		remindStore.setParamsName(p_name);
		remindStore.setParamsValue(p_value);
		// The value comes from remindStore.getFrequency() rather than from getList.
		long frequency = remindStore.getFrequency();
		return frequency;
	}
	
	/**
	 * 提醒服务器将此人置未提醒
	 * @param questionId
	 * @param simCode
	 * @throws Exception 
	 */
	public final static boolean updateAnswerRemind(long questionId, String simCode) throws Exception {
		String[] p_name = {"api", "simcode", "id"};
		// Marks the reminder for a question; updateReviewRemind differs only in calling
		// ask.remind.updateUse with an answer id.
		String[] p_value = {"ask.remind.update", simCode, questionId + ""};
		remindStore.setParamsName(p_name);
		remindStore.setParamsValue(p_value);
		boolean result = remindStore.update();
		return result;
	}
	
	
	/**
	 * 提醒服务器将此人置已提醒
	 * @param answerId
	 * @param simCode
	 * @throws Exception 
	 */
	public final static boolean updateReviewRemind(long answerId, String simCode) throws Exception {
		String[] p_name = {"api", "simcode", "id"};
		String[] p_value = {"ask.remind.updateUse", simCode, answerId + ""};
		remindStore.setParamsName(p_name);
		remindStore.setParamsValue(p_value);
		boolean result = remindStore.update();
		return result;
	}
	
	/**
	 * 获取通知列表
	 * @return
	 * @throws Exception 
	 */
	public final static List<Notice> getNoticeList() throws Exception {
		String[] p_name = {"api"};
		// No filter or paging parameters are sent, only the method name.
		String[] p_value = {"ask.notice.getActivityList"};
		noticeStore.setParamsName(p_name);
		noticeStore.setParamsValue(p_value);
		List<Notice> noticeList = noticeStore.getList();
		return noticeList;
	}
	
	/**
	 * 举报
	 * @param questionId
	 * @param answerId
	 * @return
	 * @throws Exception 
	 */
	public final static boolean updateReport(long questionId, long answerId) throws Exception {
		String[] p_name = {"api", "id", "answer[id]", "answer[report]"};
		// Has the same shape as updateUseful, with the literal text "report+1" under
		// answer[report].
		String[] p_value = {"ask.question.answer",  questionId + "", answerId + "", "report+1"};
		answerStore.setParamsName(p_name);
		answerStore.setParamsValue(p_value);
		return answerStore.update();
	}
	
	/**
	 * 意见反馈
	 * @param content
	 * @param contact
	 * @throws Exception 
	 */
	public final static long saveFeedBack(String content, String contact) throws Exception {
		String[] p_name = {"api", "suggest", "email", "product_type"};
		// contact is sent under email, and product_type is a fixed constant.
		String[] p_value = {"common.suggest.save",  content, contact, "365sjys_mobile"};
		feedBackStore.setParamsName(p_name);
		feedBackStore.setParamsValue(p_value);
		return feedBackStore.save();
	}
}
